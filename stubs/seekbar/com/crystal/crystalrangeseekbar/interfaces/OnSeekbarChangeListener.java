// Stand-in for the crystalrangeseekbar library's listener (see widgets/CrystalSeekbar).
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}
