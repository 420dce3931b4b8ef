/*
 * Tests editing a listed game from its details screen. Each test creates a fresh user and game
 * directly on the server. It then reaches the edit screen through details() and edit(), which
 * chain the home list, a row tap, the details screen and its edit button. Photo checks read the
 * edit screen's static photo list by reflection through strip(). They compare its first entry with
 * the main image that the server's game list reports, through main(). The inherited Screens
 * @Before runs before prepare(), because JUnit 4 runs superclass @Before methods first, so every
 * test starts on a new request queue.
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.h2m.gamesclub.Activities.EditProductActivity;
import com.h2m.gamesclub.Activities.GameDetailsActivity;
import com.h2m.gamesclub.Activities.HomeActivity;
import com.h2m.gamesclub.Models.item_game;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The owner edits his game, its fields and its photos, from the game's details. */
@RunWith(RobolectricTestRunner.class)
public class EditGameTest extends Screens {
    /**
     * Static so that the static helpers below can build intents; it is the Robolectric application
     * of the current test.
     */
    static Context context = RuntimeEnvironment.getApplication();

    @Before
    public void prepare() throws Exception {
        DeviceGallery.prepare();
    }

    /** Home, then the game's row: its details, loaded. */
    static GameDetailsActivity details(String name) throws Exception {
        // The home list fills from a server answer, so the row is only looked for once its text
        // appears. Tapping earlier would pass a null row to tap().
        Activity home = Screens.start(new Intent(context, HomeActivity.class));
        Screens.waitUntil("the game on home", () -> Screens.texts(home).contains(name));
        tap(row(home.findViewById(R.id.recycle_view), name));
        GameDetailsActivity details = Screens.next(home);
        // Both the seller's name and the pager adapter arrive with the details answer. Returning
        // before both are set would let callers read empty views or a null adapter.
        Screens.waitUntil("the details", () -> !text(details, R.id.user_name).isEmpty()
                && ((ViewPager) details.findViewById(R.id.pager)).getAdapter() != null);
        return details;
    }

    static EditProductActivity edit(String name) throws Exception {
        GameDetailsActivity details = details(name);
        // Only the owner sees this button; refusalsAndOwnerOnly checks that another user does not.
        assertTrue(details.findViewById(R.id.edit_product).isShown());
        Screens.click(details, R.id.edit_product);
        return Screens.next(details);
    }

    /**
     * Throws ClassCastException if the id is not a Switch.
     */
    static boolean on(Activity activity, int id) {
        return ((Switch) activity.findViewById(id)).isChecked();
    }

    @Test
    public void editGameFromItsDetails() throws Exception {
        // The nanoTime suffix makes the name unique, so row() matches this run's game and not one
        // left by an earlier test.
        String name = "Uncharted " + System.nanoTime();
        // These fields override the defaults in Screens.game(): price 100 becomes 50, and used_id
        // and arabic_support become 2. The assertions below expect all three switches off for this
        // game, which has two photos.
        game(actAs(signUp("Omar", "1")), "1", name, 2, "price", "50", "used_id", "2", "arabic_support", "2");
        EditProductActivity edit = edit(name);
        assertEquals(name, text(edit, R.id.gameName));
        assertEquals("Boxed", text(edit, R.id.description));
        assertEquals("50", text(edit, R.id.priceTxt));
        // The seek bar's progress carries the price, so 50 here matches the "50" in the price
        // text.
        assertEquals(50, ((SeekBar) edit.findViewById(R.id.priceSeekBar)).getProgress());
        assertEquals("region 2", ((Spinner) edit.findViewById(R.id.regionSpinner)).getSelectedItem());
        assertFalse(on(edit, R.id.exchange) || on(edit, R.id.arabic_support_switch) || on(edit, R.id.new_or_used_switch));
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.images_recycle_view)).getAdapter().getItemCount());

        Screens.type(edit, R.id.gameName, name + " 4");
        Screens.type(edit, R.id.description, "Sealed");
        ((Switch) edit.findViewById(R.id.exchange)).setChecked(true);
        Screens.type(edit, R.id.exchangeEditText, "Any racing game");
        ((Switch) edit.findViewById(R.id.arabic_support_switch)).setChecked(true);
        ((Switch) edit.findViewById(R.id.new_or_used_switch)).setChecked(true);
        ((SeekBar) edit.findViewById(R.id.priceSeekBar)).setProgress(85);
        // A successful save is recognised only by the edit screen starting HomeActivity. It is
        // peeked, not taken, so the intent stays queued.
        Screens.click(edit, R.id.add_product_button);
        Screens.waitUntil("saved", () -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(edit).peekNextStartedActivity().getComponent().getClassName());

        // row() matches whole consecutive lines. This run of three lines proves the new name, the
        // price 85 taken from the seek bar, and the new-or-used switch now reading NEW.
        GameDetailsActivity details = details(name + " 4\n85 EGP\nNEW");
        String shown = Screens.texts(details);
        // The whole screen text is the failure message, so a failed check prints what was actually
        // shown.
        assertTrue(shown, shown.contains("Sealed") && shown.contains("Any racing game")
                && shown.contains("Support Arabic Language") && shown.contains("region 2"));
    }

    /** The photo strip of the edit screen, as paths, main first. */
    @SuppressWarnings("unchecked")
    static List<String> strip() {
        // data_list is read with a null receiver, so it is static and holds the edit screen's
        // current strip. A renamed field surfaces as an AssertionError.
        List<String> paths = new ArrayList<>();
        try {
            Field photos = EditProductActivity.class.getDeclaredField("data_list");
            photos.setAccessible(true);
            for (item_game photo : (List<item_game>) photos.get(null)) {
                paths.add(photo.getImageURL());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return paths;
    }

    /** The game's main photo, as the lists show it. */
    static String main(int game) throws Exception {
        // Only page 1 of platform 1 is searched, so a game outside it yields null and fails the
        // caller's assertEquals.
        JSONArray rows = new JSONObject(Screens.post("get_games", "page", "1", "platform", "1")).getJSONArray("result");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("id") == game) {
                return rows.getJSONObject(i).getString("image_url");
            }
        }
        return null;
    }

    /**
     * Presses a button inside one strip row and waits for the expected order. It then checks that
     * the server's main photo is the first entry. For example, set_main on position 2 of [a, b, c]
     * must give [c, a, b] with c as the main photo.
     */
    static void press(EditProductActivity edit, int button, int position, int game, List<String> after) throws Exception {
        DeviceGallery.row(edit, R.id.images_recycle_view, position).findViewById(button).performClick();
        Screens.waitUntil("the strip " + after, () -> strip().equals(after));
        assertEquals(after.get(0), main(game));
    }

    @Test
    public void photoStripDeleteSetMainAndAddUpToFour() throws Exception {
        String name = "Forza " + System.nanoTime();
        // The upload's product_values_id is the same number that get_games returns as "id", which
        // is what main() matches on.
        int game = game(actAs(signUp("Omar", "1")), "1", name, 3).getInt("product_values_id");
        EditProductActivity edit = edit(name);
        List<String> photos = strip();
        String a = photos.get(0), b = photos.get(1), c = photos.get(2);
        assertEquals(a, main(game));
        // Position 2 holds c, so c moves to the front and the others keep their order.
        press(edit, R.id.set_main, 2, game, List.of(c, a, b));
        press(edit, R.id.delete, 0, game, List.of(a, b)); // the main one goes, the next becomes main
        // Deleting position 1 of [a, b] leaves a alone.
        press(edit, R.id.delete, 1, game, List.of(a));
        // With one photo left, its delete button is hidden, so the last photo cannot be removed
        // here.
        assertFalse(DeviceGallery.row(edit, R.id.images_recycle_view, 0).findViewById(R.id.delete).isShown());

        // Four device images give more than the three free slots, so the limit can be reached.
        DeviceGallery.install(4);
        Screens.click(edit, R.id.add_image);
        Activity gallery = Screens.next(edit);
        // Closing the gallery without a pick leaves the strip as it was.
        Screens.click(gallery, R.id.toolbar_done); // nothing picked: nothing changes
        assertEquals(List.of(a), strip());
        Screens.click(edit, R.id.add_image);
        gallery = Screens.next(edit);
        // The strip holds 1 photo, so 3 picks reach 4. The fourth tap would make 5 and is refused
        // with the toast checked below.
        for (int cell = 1; cell <= 4; cell++) {
            DeviceGallery.row(gallery, R.id.recycle_view, cell).performClick();
        }
        assertEquals("you can't select more than 4 images", ShadowToast.getTextOfLatestToast());
        Screens.click(gallery, R.id.toolbar_done);
        // 1 kept + 3 picked = 4, the limit, so the add tile is hidden.
        Screens.waitUntil("three more photos", () -> strip().size() == 4);
        // Added photos go after the existing main photo and never replace it.
        assertEquals(a, strip().get(0));
        assertFalse(edit.findViewById(R.id.add_image).isShown());
        // The details pager shows what the server holds, so the four photos were saved, not just
        // shown locally.
        assertEquals(4, ((ViewPager) details(name).findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void aCameraShotShowsInTheGridPickedAndIsAdded() throws Exception {
        String name = "Halo " + System.nanoTime();
        game(actAs(signUp("Omar", "1")), "1", name, 1);
        EditProductActivity edit = edit(name);
        // Only one image exists when the gallery opens.
        DeviceGallery.install(1);
        Screens.click(edit, R.id.add_image);
        Activity gallery = Screens.next(edit);
        // A second image is installed before the camera result is delivered, so the grid can
        // reload and find the shot.
        DeviceGallery.install(2); // the shot joins the device's gallery
        // Request code 1 with RESULT_OK and a content URI plays the camera returning a shot.
        shadowOf(gallery).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        // The grid's item count grows to 3 once the shot is added.
        assertEquals(3, gallery.<RecyclerView>findViewById(R.id.recycle_view).getAdapter().getItemCount());
        Screens.click(gallery, R.id.toolbar_done);
        // Done adds the shot to the one existing photo, so the shot was picked without a tap.
        Screens.waitUntil("the shot added", () -> strip().size() == 2);
    }

    @Test
    public void refusalsAndOwnerOnly() throws Exception {
        String name = "Gears " + System.nanoTime();
        game(actAs(signUp("Omar", "1")), "1", name, 1);
        EditProductActivity edit = edit(name);
        // An empty address is refused first with the fill-all-data toast.
        Screens.type(edit, R.id.address, "");
        Screens.click(edit, R.id.add_product_button);
        assertEquals(context.getString(R.string.Please_fill_all_data), ShadowToast.getTextOfLatestToast());
        Screens.type(edit, R.id.address, "Giza");
        ((SeekBar) edit.findViewById(R.id.priceSeekBar)).setProgress(0);
        Screens.click(edit, R.id.add_product_button);
        assertEquals(context.getString(R.string.price_alert), ShadowToast.getTextOfLatestToast());
        // Neither refused save started any screen.
        assertEquals(null, shadowOf(edit).peekNextStartedActivity());

        // The same name gives a new user, since signUp's email carries nanoTime. actAs replaces
        // the stored user, so the game now belongs to someone else.
        actAs(signUp("Omar", "1")); // another user: no edit, no delete, a book button
        GameDetailsActivity details = details(name);
        assertFalse(details.findViewById(R.id.edit_product).isShown() || details.findViewById(R.id.delete_product).isShown());
        assertTrue(details.findViewById(R.id.bookGame).isShown());
    }
}
