/*
 * Runs booking flows between signed-up users. Games and bookings are often made straight on the
 * server through Screens.post and the helpers below; actAs then switches the stored user, and the
 * screens are opened with the extras the app itself puts. Each test names its game with
 * System.nanoTime, so rows from earlier runs never match. Results are read back both from the
 * screens and from the server's getUserBooking answer.
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.h2m.gamesclub.Activities.BookingActivity;
import com.h2m.gamesclub.Activities.GameDetailsActivity;
import com.h2m.gamesclub.Activities.HomeActivity;
import com.h2m.gamesclub.Activities.LoginActivity;
import com.h2m.gamesclub.Activities.SettingActivity;
import com.h2m.gamesclub.Activities.UserBookingActivity;
import com.h2m.gamesclub.Activities.UserGamesActivity;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book a game; my bookings and cancelling one; my games, their requests, accept and ignore. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a screen tall enough to show three booking requests at once
public class BookingTest extends Screens {
    /**
     * The app under test, used to build intents and to write the guest's platform into
     * preferences.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bookWithANoteThenAgain() throws Exception {
        JSONObject seller = signUp("Samy", "1"), buyer = signUp("Badr", "1");
        // The seller's game is made on the server, and only then does the buyer become the stored
        // user.
        int game = newGame(seller, "Uncharted " + System.nanoTime());
        actAs(buyer);
        GameDetailsActivity details = open(game, "1");
        // The positive button books with the typed note, which the server keeps as the request's
        // info.
        book(details, "pick it up on Friday", DialogInterface.BUTTON_POSITIVE);
        waitForToast("The game was booked");
        assertEquals("pick it up on Friday", request(game, 0).getString("info"));
        // A second attempt by the same buyer is refused and adds no request, as the count of 1
        // shows.
        book(details, "", DialogInterface.BUTTON_NEGATIVE);
        waitForToast("Badr has already booked this game");
        assertEquals(1, new JSONObject(requests(game)).getJSONArray("result").length());
    }

    @Test
    public void bookingWithoutANoteSendsNoneAndAGuestIsSentToLogIn() throws Exception {
        JSONObject seller = signUp("Salah", "1"), buyer = signUp("Bahaa", "1");
        int game = newGame(seller, "Crash " + System.nanoTime());
        // Only the platform is stored, so the details screen treats the user as a guest.
        new sharedPreferences(context).user_platform("1");
        GameDetailsActivity guest = open(game, "1");
        Screens.click(guest, R.id.bookGame);
        // A guest tapping Book is sent to the login screen instead of getting the note dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        actAs(buyer);
        book(open(game, "1"), "", DialogInterface.BUTTON_POSITIVE); // "add note" with an empty note
        waitForToast("The game was booked");
        // An empty note on the positive button is sent as no note at all, so info is null.
        assertTrue(request(game, 0).isNull("info"));
    }

    @Test
    public void myBookingsShowTheirStateAndCancelOne() throws Exception {
        JSONObject seller = signUp("Sherif", "1"), buyer = signUp("Basma", "1");
        String kept = "Tekken " + System.nanoTime(), dropped = "Nioh " + System.nanoTime();
        int keptGame = newGame(seller, kept), droppedGame = newGame(seller, dropped);
        actAs(buyer);
        for (int game : new int[] {keptGame, droppedGame}) {
            book(open(game, "1"), "", DialogInterface.BUTTON_NEGATIVE);
            waitForToast("The game was booked");
        }
        // Accepting one booking on the server gives the list one Accepted and one Pending row.
        Screens.post("AcceptBooking", "book_id", request(keptGame, 0).getString("book_id"));
        SettingActivity settings = settings();
        Screens.click(settings, R.id.orders);
        BookingActivity bookings = Screens.next(settings);
        RecyclerView list = bookings.findViewById(R.id.recycle_view);
        Screens.waitUntil("my bookings", () -> Screens.texts(list).contains(dropped));
        assertEquals("Accepted", text(row(list, kept), R.id.acceptType));
        assertEquals("Pending", text(row(list, dropped), R.id.acceptType));
        // Deleting a pending booking asks for confirmation; the positive button removes it.
        row(list, dropped).findViewById(R.id.delete_product).performClick();
        Screens.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil("the booking removed", () -> !Screens.texts(list).contains(dropped));
        // The server answers nofound once a game has no requests left.
        assertEquals("nofound", requests(droppedGame));
        tap(row(list, kept));
        GameDetailsActivity details = Screens.next(bookings);
        // The booked game opens with its name, and the Book button is relabelled for the buyer.
        Screens.waitUntil("the game, booked", () -> text(details, R.id.gameName).equals(kept)
                && text(details, R.id.bookGame).equals("You booked this game"));
    }

    @Test
    public void cancellingAnAcceptedBookingNeedsAReason() throws Exception {
        JSONObject seller = signUp("Shady", "1"), buyer = signUp("Bilal", "1");
        String name = "Ghost " + System.nanoTime();
        int game = newGame(seller, name);
        bookedBy(buyer, game);
        Screens.post("AcceptBooking", "book_id", request(game, 0).getString("book_id"));
        actAs(buyer);
        BookingActivity bookings = Screens.start(new Intent(context, BookingActivity.class));
        RecyclerView list = bookings.findViewById(R.id.recycle_view);
        Screens.waitUntil("my bookings", () -> Screens.texts(list).contains(name));
        row(list, name).findViewById(R.id.delete_product).performClick();
        Screens.idle();
        // An accepted booking asks for a reason instead of a plain confirmation.
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // An empty reason is refused with a toast, and the booking stays listed.
        assertEquals("Please write why you cancel the booking", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(list).contains(name));
        row(list, name).findViewById(R.id.delete_product).performClick();
        Screens.idle();
        reason = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.dialogEditText)).setText("found it cheaper");
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil("the booking removed", () -> !Screens.texts(list).contains(name));
        // With a reason typed, the booking is gone both from the screen and from the server.
        assertEquals("nofound", requests(game));
    }

    @Test
    public void myGamesListRequestsAndAcceptOne() throws Exception {
        JSONObject seller = signUp("Seif", "1"), buyer = signUp("Bakr", "1");
        String name = "Bloodborne " + System.nanoTime();
        int game = newGame(seller, name);
        actAs(buyer);
        book(open(game, "1"), "call me first", DialogInterface.BUTTON_POSITIVE);
        waitForToast("The game was booked");
        actAs(seller);
        SettingActivity settings = settings();
        // orderbtn opens the seller's own games, each row with its count of booking requests.
        Screens.click(settings, R.id.orderbtn);
        UserGamesActivity myGames = Screens.next(settings);
        RecyclerView games = myGames.findViewById(R.id.recycle_view);
        Screens.waitUntil("my games", () -> Screens.texts(games).contains(name));
        assertEquals("1 booking requests", text(row(games, name), R.id.countBooking));
        tap(row(games, name));
        UserBookingActivity requests = Screens.next(myGames);
        RecyclerView list = requests.findViewById(R.id.recycle_view);
        Screens.waitUntil("the requests", () -> Screens.texts(list).contains("Bakr"));
        String shown = Screens.texts(list);
        // The request row shows the requester's contact details and the note typed when booking.
        assertTrue(shown, shown.contains("0111Bakr") && shown.contains("Bakr street") && shown.contains("call me first"));
        list.getChildAt(0).findViewById(R.id.acceptBtn).performClick();
        Screens.waitUntil("accepted", () -> Screens.texts(list).contains("Accepted"));
        // Once a request is accepted, its accept and ignore buttons are hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.linearAction).getVisibility());
        actAs(buyer);
        GameDetailsActivity details = open(game, "1");
        Screens.waitUntil("the booked state", () -> text(details, R.id.bookGame).equals("You booked this game"));
        // The buyer of an accepted booking sees the Book button relabelled and the seller's info
        // panel hidden.
        assertEquals(View.GONE, details.findViewById(R.id.UserInfoLinear).getVisibility());
    }

    @Test
    public void acceptedAndIgnoredAsTheSellerAndTheBuyersSeeThem() throws Exception {
        JSONObject seller = signUp("Sami", "1"), chosen = signUp("Basel", "1"), ignored = signUp("Bushra", "1"),
                late = signUp("Bayoumi", "1");
        String name = "Persona " + System.nanoTime();
        int game = newGame(seller, name);
        for (JSONObject buyer : new JSONObject[] {chosen, ignored, late}) {
            // Three buyers book the same game before the seller opens its requests.
            bookedBy(buyer, game);
        }
        actAs(seller);
        UserBookingActivity requests = Screens.start(new Intent(context, UserBookingActivity.class)
                .putExtra("game_id", game).putExtra("platform", 1));
        RecyclerView list = requests.findViewById(R.id.recycle_view);
        Screens.waitUntil("the requests", () -> Screens.texts(list).contains("Bayoumi"));
        row(list, "Bushra").findViewById(R.id.ignoreBtn).performClick();
        // Ignoring shows Not accepted on that row.
        Screens.waitUntil("ignored", () -> text(row(list, "Bushra"), R.id.acceptType).equals("Not accepted"));
        row(list, "Basel").findViewById(R.id.acceptBtn).performClick();
        Screens.waitUntil("accepted", () -> text(row(list, "Basel"), R.id.acceptType).equals("Accepted"));
        row(list, "Bayoumi").findViewById(R.id.acceptBtn).performClick();
        Screens.idle();
        // Once one request is accepted, accepting another is refused with a toast and its state
        // text stays empty.
        assertEquals("This game is already booked", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(row(list, "Bayoumi"), R.id.acceptType));

        actAs(ignored);
        BookingActivity bookings = Screens.start(new Intent(context, BookingActivity.class));
        RecyclerView mine = bookings.findViewById(R.id.recycle_view);
        Screens.waitUntil("my bookings", () -> Screens.texts(mine).contains(name));
        // The ignored buyer sees the same Not accepted state in their bookings.
        assertEquals("Not accepted", text(row(mine, name), R.id.acceptType));
        GameDetailsActivity details = open(game, "1");
        // For a buyer whose request was not accepted, the game shows Booked and hides the seller's
        // info.
        Screens.waitUntil("the booked state", () -> text(details, R.id.bookGame).equals("Booked"));
        assertEquals(View.GONE, details.findViewById(R.id.UserInfoLinear).getVisibility());
        Screens.click(details, R.id.bookGame);
        assertEquals("This game is already booked", ShadowToast.getTextOfLatestToast());
        // Tapping Book on a game booked by someone else only shows the toast; no note dialog
        // opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---------------------------------------------------------------- helpers

    /** A listed PlayStation game of the seller, used, price 200; answers its id. */
    private static int newGame(JSONObject seller, String name) throws Exception {
        // The game helper's answer carries the new listing's id under product_values_id.
        return game(seller, "1", name, 1, "price", "200", "used_id", "2").getInt("product_values_id");
    }

    /** A booking without a note, as the app sends it. */
    private static void bookedBy(JSONObject buyer, int game) throws Exception {
        // Posts the same fields the app sends, with accept_type 1 and isInfo 2, straight to the
        // server's BookGame action.
        Screens.post("BookGame", "user_id", buyer.getString("id"), "game_id", "" + game, "accept_type", "1", "isInfo", "2");
    }

    /** Opens the details screen with the extras the games lists put. */
    private GameDetailsActivity open(int game, String platform) throws Exception {
        GameDetailsActivity details = Screens.start(new Intent(context, GameDetailsActivity.class)
                .putExtra("game_id", game).putExtra("game_name", "game").putExtra("game_image", "")
                .putExtra("game_price", 200).putExtra("usedType", 2).putExtra("checkFavorite", 0)
                .putExtra("platform", platform));
        // The seller's name appearing marks that the details answer has arrived.
        Screens.waitUntil("the details", () -> text(details, R.id.user_name).length() > 0);
        return details;
    }

    /** Taps Book, types the note into the dialog and presses the given button. */
    private static void book(GameDetailsActivity details, String note, int button) {
        // Clearing the last toast keeps waitForToast from matching one left by an earlier booking.
        ShadowToast.reset();
        Screens.click(details, R.id.bookGame);
        // The dialog is the one Book just opened; the note goes into its text field before the
        // button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogEditText)).setText(note);
        dialog.getButton(button).performClick();
        // Lets the click's work run before the caller goes on.
        Screens.idle();
    }

    private SettingActivity settings() throws Exception {
        // Settings is reached from home's menu, as a user would reach it.
        HomeActivity home = Screens.start(new Intent(context, HomeActivity.class));
        shadowOf(home).clickMenuItem(R.id.action_settings);
        return Screens.next(home);
    }

    /** The seller's view of the requests on a game, from the stand-in. */
    private static String requests(int game) throws Exception {
        // The raw answer: JSON with a result array, or nofound when the game has no requests.
        return Screens.post("getUserBooking", "gameID", String.valueOf(game));
    }

    private static JSONObject request(int game, int i) throws Exception {
        // The i-th request, in the order the server lists them.
        return new JSONObject(requests(game)).getJSONArray("result").getJSONObject(i);
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Polls until the latest toast shows exactly this text.
        Screens.waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
