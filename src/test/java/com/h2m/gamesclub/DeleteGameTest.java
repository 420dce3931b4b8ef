/*
 * Checks that the owner can delete his game from its details screen and that nothing is deleted
 * until he confirms. confirm taps the delete button and hands back the newest dialog after
 * checking its message. Cancelling must leave the screen open and the game on the server.
 * Confirming must close the screen with a toast, and the game must leave the home list, the
 * owner's games and the wishlist he had put it in.
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.h2m.gamesclub.Activities.FavoriteActivity;
import com.h2m.gamesclub.Activities.GameDetailsActivity;
import com.h2m.gamesclub.Activities.UserGamesActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The owner deletes his game from its details, once he confirms. */
@RunWith(RobolectricTestRunner.class)
public class DeleteGameTest extends Screens {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void prepare() throws Exception {
        // Grants storage and camera permissions before any screen opens.
        DeviceGallery.prepare();
    }

    /**
     * Each call taps delete again and returns that tap's new dialog, so the cancel and confirm
     * steps each act on a dialog of their own.
     */
    AlertDialog confirm(GameDetailsActivity details) {
        Screens.click(details, R.id.delete_product);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure You want to delete it ?", shadowOf(dialog).getMessage());
        return dialog;
    }

    @Test
    public void deleteMyGameOnceConfirmed() throws Exception {
        JSONObject me = actAs(signUp("Omar", "1"));
        String name = "Spider-Man " + System.nanoTime();
        // The game is also favourited through the backend, so the last step can show that deleting
        // it empties the wishlist too.
        String game = game(me, "1", name, 2).getString("product_values_id");
        assertEquals("insert_success", Screens.post("favorite_product", "user_id", me.getString("id"), "product_id", game));
        GameDetailsActivity details = EditGameTest.details(name);

        confirm(details).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        // The short sleep gives a wrongly queued delete time to run before the screen and the
        // server are checked.
        Thread.sleep(300);
        assertFalse(details.isFinishing());
        // The details request still finds the game after the cancel.
        assertNotEquals("nofound", Screens.post("get_product_details2", "product_value_id", game));

        confirm(details).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil("deleted", details::isFinishing);
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        Activity home = Screens.next(details);
        // Waits until the home list has finished loading, so the missing name means the game is
        // gone and not that rows are still coming.
        Screens.waitUntil("home loaded", () -> !home.findViewById(R.id.progress_frame).isShown());
        assertFalse(Screens.texts(home).contains(name));
        Activity mine = Screens.start(new Intent(context, UserGamesActivity.class));
        Screens.waitUntil("no games of mine", () -> Screens.texts(mine).contains(context.getString(R.string.no_games)));
        Activity wishlist = Screens.start(new Intent(context, FavoriteActivity.class));
        Screens.waitUntil("no favourites", () -> Screens.texts(wishlist).contains(context.getString(R.string.no_favourites)));
    }
}
