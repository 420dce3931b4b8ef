/*
 * Tests the photo strip of the add-game screen after three photos are picked and uploaded as a
 * draft. Before each test it signs up a user, installs three device images, picks all three and
 * records the uploaded paths in order. Each test opens a photo's editor from the strip and presses
 * delete or set-main. It then checks the local strip as letters through strip(), the server's
 * draft through others(), and whether a photo file is still served through served().
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.h2m.gamesclub.Activities.AddProduct;
import com.h2m.gamesclub.Activities.EditImageActivity;
import com.h2m.gamesclub.Models.item_gallery;
import com.h2m.gamesclub.Utilities.DatabaseURL;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The uploaded photos of a game being added: open one, delete it, make it the main one, start over. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest extends Screens {
    Context context = RuntimeEnvironment.getApplication();
    AddProduct add;
    /**
     * Their order fixes the letters strip() prints: the first upload is A.
     */
    List<String> photos = new ArrayList<>(); // the uploaded paths, in upload order

    @Before
    public void addScreenWithPhotos() throws Exception {
        DeviceGallery.prepare();
        actAs(signUp("Omar", "1"));
        DeviceGallery.install(3);
        add = Screens.start(new Intent(context, AddProduct.class));
        AddGameTest.pickPhotos(add, 1, 2, 3);
        // imageSelectedDataList is static on AddProduct, so the paths are read directly after the
        // picks.
        for (item_gallery photo : AddProduct.imageSelectedDataList) {
            photos.add(photo.getImagepath());
        }
    }

    /** Taps the photo at position of the strip: its editor. */
    EditImageActivity open(int position) throws Exception {
        DeviceGallery.row(add, R.id.selectedImgRecycler, position).performClick();
        // Pending work runs first so the editor's start intent is queued before next() takes it.
        Screens.idle();
        return Screens.next(add);
    }

    void press(int button, int position) throws Exception {
        EditImageActivity editor = open(position);
        Screens.click(editor, button);
        // The editor finishes itself once the change is done, so finishing marks the end of the
        // action.
        Screens.waitUntil("the photo changed", editor::isFinishing);
    }

    /** The strip's photos, A, B, C for the uploads in order, + for the add tile. */
    String strip() {
        StringBuilder out = new StringBuilder();
        for (item_gallery photo : AddProduct.imageSelectedDataList) {
            // An image id of 0 marks the add tile. Every other entry maps to a letter by upload
            // index, for example index 2 gives 'C'. An unknown path has index -1 and prints '@'.
            out.append(photo.getImageID() == 0 ? "+" : String.valueOf((char) ('A' + photos.indexOf(photo.getImagepath()))));
        }
        return out.toString();
    }

    /** The HTTP status of the photo on the server (404 once deleted). */
    static int served(String path) {
        try {
            // The IOException is made unchecked so that served() can run inside the
            // BooleanSupplier lambda passed to waitUntil.
            return ((HttpURLConnection) new URL(DatabaseURL.getImageURL(path)).openConnection()).getResponseCode();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void makeAPhotoMainThenDeleteIt() throws Exception {
        EditImageActivity main = open(0);
        assertFalse(main.findViewById(R.id.setMain).isShown()); // it is the main one already
        // The draft's id comes from the editor's intent, which is how others() can query the
        // server later.
        String draft = main.getIntent().getStringExtra("product_values_id");
        // Set-main on C, at position 2, moves it to the front: ABC+ becomes CAB+.
        press(R.id.setMain, 2);
        assertEquals("CAB+", strip());
        // the server's other (non-main) photos of the draft: A and B
        assertEquals(List.of(photos.get(0), photos.get(1)), others(draft));
        // Position 0 is now C, so deleting it leaves AB+, and its file stops being served.
        press(R.id.delete, 0);
        assertEquals("AB+", strip());
        assertEquals("1 2 + ", AddGameTest.strip(add));
        assertEquals(List.of(photos.get(1)), others(draft));
        assertEquals(404, served(photos.get(2)));
    }

    @Test
    public void deleteTheOthersThenTheOnlyOne() throws Exception {
        // Deleting position 1 of ABC+ removes B and leaves AC+. Doing it again removes C.
        press(R.id.delete, 1);
        assertEquals("AC+", strip());
        press(R.id.delete, 1);
        assertEquals("A+", strip());
        assertEquals(200, served(photos.get(0)));
        // Deleting the only photo drops the whole draft, so A's file returns 404 as well.
        press(R.id.delete, 0); // the only photo: the whole draft goes
        assertEquals("+", strip());
        assertEquals(404, served(photos.get(0)));
        assertEquals(404, served(photos.get(1)));
        Screens.type(add, R.id.gameName, "Halo 5");
        Screens.type(add, R.id.description, "Boxed");
        // Saving with only the add tile left is refused with the upload toast.
        Screens.click(add, R.id.add_product_button); // no photo left: asked for photos again
        assertEquals(context.getString(R.string.upload_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plusTileStartsOverAndLeavingDropsTheDraft() throws Exception {
        // Position 3 is the add tile after three photos. Tapping it deletes the draft's uploads
        // and opens the gallery again.
        DeviceGallery.row(add, R.id.selectedImgRecycler, 3).performClick();
        Screens.waitUntil("the gallery again", () -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(404, served(photos.get(0)));
        assertEquals(404, served(photos.get(2)));
        AddGameTest.pick(Screens.next(add), 2);
        assertEquals("1 + ", AddGameTest.strip(add));
        String photo = AddProduct.imageSelectedDataList.get(0).getImagepath();
        // The new pick is uploaded under a new path, so it is none of the three earlier ones.
        assertFalse(photos.contains(photo));
        assertEquals(200, served(photo));

        // Leaving the screen deletes the new draft as well; the wait covers the delete request's
        // round trip.
        add.onBackPressed();
        Screens.waitUntil("the draft dropped", () -> served(photo) == 404);
    }

    /** The photos that the server holds as the draft's other (not main) photos. */
    List<String> others(String draft) throws Exception {
        // Each uploaded path is matched as a substring of the raw answer. The result follows
        // upload order, not the server's order.
        String answer = Screens.post("get_product_details", "product_value_id", draft);
        List<String> paths = new ArrayList<>();
        for (String path : photos) {
            if (answer.contains(path)) paths.add(path);
        }
        return paths;
    }
}
