/*
 * Exercises the add-game screen with a prepared device gallery. Before each test the gallery is
 * prepared, and install puts a given number of photos in it. pick taps cells and Done, then waits
 * until AddProduct's static image list holds server paths starting with uploads/. The added game
 * is checked on the home list and its details screen, and the screen's refusals are checked in the
 * order it raises them.
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.h2m.gamesclub.Activities.AddProduct;
import com.h2m.gamesclub.Activities.GameDetailsActivity;
import com.h2m.gamesclub.Activities.HomeActivity;
import com.h2m.gamesclub.Activities.UserGamesActivity;
import com.h2m.gamesclub.Utilities.DatabaseURL;
import com.h2m.gamesclub.Utilities.StringParser;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Add a game with up to four photos from the device gallery, resized, uploaded and published. */
@RunWith(RobolectricTestRunner.class)
public class AddGameTest extends Screens {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void prepare() throws Exception {
        DeviceGallery.prepare();
    }

    /** Opens the gallery from the add screen and picks the cells. */
    static void pickPhotos(AddProduct add, int... cells) throws Exception {
        Screens.click(add, R.id.add_photo);
        pick(Screens.next(add), cells);
    }

    /** Taps the gallery's cells and Done; waits until the photos are uploaded and in the add screen's strip. */
    static void pick(Activity gallery, int... cells) throws Exception {
        for (int cell : cells) {
            // Cells are tapped in the order given, which is the order the photos take in the
            // strip.
            DeviceGallery.row(gallery, R.id.recycle_view, cell).performClick();
        }
        Screens.click(gallery, R.id.toolbar_done);
        assertTrue(gallery.isFinishing());
        // Done only returns to the add screen and the upload finishes later, so the test waits
        // until the first entry holds a path the server gave back.
        Screens.waitUntil("the photos uploaded",
                () -> AddProduct.imageSelectedDataList.get(0).getImagepath().startsWith("uploads/"));
    }

    static String strip(AddProduct add) {
        // Joins the strip's row texts with spaces: two photos give 1 2 followed by the + cell for
        // adding more.
        return DeviceGallery.rows(add, R.id.selectedImgRecycler).replace('\n', ' ');
    }

    @Test
    public void addGameWithPhotos() throws Exception {
        actAs(signUp("Omar", "1"));
        DeviceGallery.install(3);
        UserGamesActivity games = Screens.start(new Intent(context, UserGamesActivity.class));
        Screens.click(games, R.id.add_game);
        AddProduct add = Screens.next(games);
        String name = "Gran Turismo " + System.nanoTime();
        Screens.type(add, R.id.gameName, name);
        Screens.type(add, R.id.description, "Boxed, like new");
        ((Switch) add.findViewById(R.id.new_or_used_switch)).setChecked(true);
        ((Switch) add.findViewById(R.id.exchange)).setChecked(true);
        Screens.type(add, R.id.exchangeEditText, "FIFA 19");
        ((Switch) add.findViewById(R.id.arabic_support_switch)).setChecked(true);
        ((SeekBar) add.findViewById(R.id.priceSeekBar)).setProgress(70);
        ((Spinner) add.findViewById(R.id.regionSpinner)).setSelection(2);
        pickPhotos(add, 1, 3);
        // The strip numbers the two picked photos and still offers the + cell, since up to four
        // are allowed.
        assertEquals("1 2 + ", strip(add));
        assertTrue(AddProduct.imageSelectedDataList.get(1).getImagepath().endsWith("_photo2.jpg")); // in the order picked
        // the photo was resized to a real JPEG that the server serves back
        BufferedImage main = ImageIO.read(new URL(DatabaseURL.getImageURL(AddProduct.imageSelectedDataList.get(0).getImagepath())));
        // Reading the image back from the server proves the upload is a decodable image, resized
        // to the asserted width of 1000.
        assertEquals(1000, main.getWidth());

        Screens.click(add, R.id.add_product_button);
        Screens.waitUntil("published", add::isFinishing);
        Activity home = Screens.next(add);
        // The home row joins name, price and condition with line breaks: the seek bar at 70 shows
        // 70 EGP and the checked switch shows NEW.
        Screens.waitUntil("the game on home", () -> Screens.texts(home).contains(name + "\n70 EGP\nNEW"));
        tap(row(home.findViewById(R.id.recycle_view), name));
        GameDetailsActivity details = Screens.next(home);
        Screens.waitUntil("the details", () -> Screens.texts(details).contains("FIFA 19"));
        String shown = Screens.texts(details);
        // Spinner index 2 shows as region 3, and the Arabic switch as the Support Arabic Language
        // line; the exchange text is what the wait above looked for.
        assertTrue(shown, shown.contains("region 3") && shown.contains("Support Arabic Language"));

        // the add screen opened again and left at once leaves the published game alone
        AddProduct again = Screens.start(new Intent(context, AddProduct.class));
        again.onBackPressed();
        // Gives whatever leaving the screen starts time to reach the server before home is loaded
        // again.
        Thread.sleep(500);
        Activity home2 = Screens.start(new Intent(context, HomeActivity.class));
        Screens.waitUntil("the game still on home", () -> Screens.texts(home2).contains(name));
    }

    @Test
    public void anUploadAnswerWithoutItsListsGivesEmptyOnes() {
        // Missing keys and the nofound answer give empty arrays instead of errors.
        assertEquals(0, StringParser.getArrayofid("{\"kode\":2}").length);
        assertEquals(0, StringParser.getArrayofnewpathes("nofound").length);
    }

    @Test
    public void twoPicturesOfOneNameUploadEachAsItself() throws Exception {
        actAs(signUp("Omar", "1"));
        // Two gallery photos with the same file name; their uploads must differ, which needs each
        // resized copy to get its own name.
        DeviceGallery.install(2, "IMG_0001.jpg");
        AddProduct add = Screens.start(new Intent(context, AddProduct.class));
        pickPhotos(add, 1, 2);
        byte[][] uploads = new byte[2][];
        for (int i = 0; i < 2; i++) {
            uploads[i] = new URL(DatabaseURL.getImageURL(AddProduct.imageSelectedDataList.get(i).getImagepath())).openStream().readAllBytes();
        }
        assertFalse(Arrays.equals(uploads[0], uploads[1]));
    }

    @Test
    public void fourPhotosAtMostAndEachRefusal() throws Exception {
        actAs(signUp("Omar", "2"));
        DeviceGallery.install(5);
        AddProduct add = Screens.start(new Intent(context, AddProduct.class));
        // With platform 2 the region row is hidden.
        assertFalse(add.findViewById(R.id.spinnerLinear).isShown()); // region is for PlayStation only
        Screens.click(add, R.id.add_product_button);
        // The checks run in order: empty name and description first, then no photo, then no price.
        assertEquals(context.getString(R.string.Please_fill_all_data), ShadowToast.getTextOfLatestToast());
        Screens.type(add, R.id.gameName, "Halo 5");
        Screens.type(add, R.id.description, "Used, no scratches");
        Screens.click(add, R.id.add_product_button);
        assertEquals(context.getString(R.string.upload_alert), ShadowToast.getTextOfLatestToast());

        Screens.click(add, R.id.add_photo);
        Screens.click(Screens.next(add), R.id.toolbar_done); // nothing picked: the photo button stays
        assertTrue(add.findViewById(R.id.add_photo).isShown());
        pickPhotos(add, 1, 2, 3, 4, 5);
        // Five taps keep only the first four and show the limit toast.
        assertEquals("you can't select more than 4 images", ShadowToast.getTextOfLatestToast());
        assertEquals("1 2 3 4 + ", strip(add));
        Screens.click(add, R.id.add_product_button);
        // With photos present, only the unset price blocks publishing, and the screen stays open.
        assertEquals(context.getString(R.string.price_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
