// Stand-in for the crystalrangeseekbar library's listener (see widgets/CrystalSeekbar).
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
