/*
 * Tests the messaging screens: business threads and the business chat with its polling, client
 * threads and the new-message dialog, client chat with seen marking, sending and blocking, and the
 * nearby-users list. Each test logs in, builds an activity, then waits on row counts. A count
 * comes from laying the RecyclerView out at 480 by 4000 px and collecting its children, so it
 * counts attached rows, not adapter items. Chat activities are paused, stopped and destroyed
 * through their controller at the end. Several checks read the backend's JSON arrays directly to
 * see what was sent.
 */
package pro.elvilor.messaginglk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pro.elvilor.messaginglk.Activities.ChatActivity;
import pro.elvilor.messaginglk.Activities.ClientChatActivity;
import pro.elvilor.messaginglk.Activities.ClientMessagesActivity;
import pro.elvilor.messaginglk.Activities.MessagesActivity;
import pro.elvilor.messaginglk.Activities.NearbyUsersActivity;

/** Jobs 21-25: business threads and chat, client threads, dialog, chat and block, nearby users. */
public class MessagingScreensTest extends AppTestBase {

    /**
     * Other-party JSON passed as clientString. Carol's username is empty, which fits the thread
     * list naming her by first name and initial, while Bob appears as BOB.
     */
    private static final String BOB = "{\"id\":\"2\",\"firstname\":\"Bob\",\"lastname\":\"Silva\",\"username\":\"BOB\"}";
    private static final String CAROL = "{\"id\":\"3\",\"firstname\":\"Carol\",\"lastname\":\"Fernando\",\"username\":\"\"}";
    private static final String ALICE = "{\"id\":\"1\",\"firstname\":\"Alice\",\"lastname\":\"Perera\",\"username\":\"ALICE\"}";

    /** A layout pass of the list, 480 px wide and this high. */
    private static void layOut(RecyclerView list, int height) {
        // EXACTLY specs make the list size itself and its children to this width and height,
        // whatever its layout params say.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /** The recycler's rows after a layout pass. */
    private static List<View> rows(Activity activity, int recyclerId) {
        // Only attached children are returned; 4000 px fits every seeded row, but rows past that
        // height would be missed.
        RecyclerView list = (RecyclerView) activity.findViewById(recyclerId);
        layOut(list, 4000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Holds for exactly n laid-out rows; each check performs a new layout pass.
     */
    private static Callable<Boolean> rowCount(final Activity activity, final int recyclerId, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(activity, recyclerId).size() == n;
            }
        };
    }

    /** Any toast of this test (a poll of another test's leftover screen may toast after it). */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        };
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Builds ClientChatActivity with the other party's JSON and display name as extras, and
     * returns the controller so the test can tear the activity down.
     */
    private static ActivityController<ClientChatActivity> clientChat(String client, String name) {
        Intent intent = new Intent().putExtra("clientString", client).putExtra("clientName", name);
        return Robolectric.buildActivity(ClientChatActivity.class, intent).setup();
    }

    /**
     * Resource id the block icon's drawable was created from, which tells block_active and
     * block_inactive apart.
     */
    private static int blockDrawable(Activity activity) {
        ImageView block = (ImageView) activity.findViewById(R.id.messaging_block);
        return shadowOf(block.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void businessThreadsShowLatestPerBusinessAndOpenTheChat() throws Exception {
        loginAs("alice", "alice123");
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // One thread per business with its latest message; row 1's date text ends in Dec2026.
        waitFor(rowCount(activity, R.id.messageRecyclerView, 2));
        List<View> rows = rows(activity, R.id.messageRecyclerView);
        assertEquals("Hill Pet Care", text(rows.get(0), R.id.messageCardName));
        assertEquals("Is Sunday open?", text(rows.get(0), R.id.messageCardContent));
        assertEquals("Lagoon Laundry", text(rows.get(1), R.id.messageCardName));
        assertEquals("Yes, any size.", text(rows.get(1), R.id.messageCardContent));
        assertTrue(text(rows.get(1), R.id.messageCardDate).endsWith("Dec2026"));

        // Tapping a thread passes the business id as a string, here 301.
        rows.get(1).findViewById(R.id.messageCardConstraintLayout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("301", started.getStringExtra("businessID"));
        assertEquals("Lagoon Laundry", started.getStringExtra("businessName"));
    }

    @Test
    public void businessChatPollsSendsAndSkipsEmptyText() throws Exception {
        loginAs("alice", "alice123");
        Intent intent = new Intent().putExtra("businessID", "301").putExtra("businessName", "Lagoon Laundry");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = controller.get();
        // In the seeded exchange the user's message sits in the right layout and the business
        // reply in the left.
        waitFor(rowCount(activity, R.id.chatRecyclerView, 2));
        List<View> rows = rows(activity, R.id.chatRecyclerView);
        assertTrue(shown(rows.get(0), R.id.chatRightLayout));
        assertEquals("Do you wash duvets?", text(rows.get(0), R.id.chatCardContent2));
        assertTrue(shown(rows.get(1), R.id.chatLeftLayout));
        assertEquals("Yes, any size.", text(rows.get(1), R.id.chatCardContent));

        // Live backend array, so its size shows sends without any refetch.
        final JsonArray messages = backend.data.getAsJsonArray("messages");
        // The first click has empty text and must neither send nor show the empty-message toast.
        // Only the second send reaches the backend, so it becomes the fourth entry.
        activity.findViewById(R.id.messageSendButton).performClick();
        final EditText input = (EditText) activity.findViewById(R.id.messageText);
        input.setText("Pick up at five?");
        activity.findViewById(R.id.messageSendButton).performClick();
        // The input being cleared marks that the send has been handled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return input.getText().length() == 0;
            }
        });
        assertFalse(ShadowToast.showedToast("The message is empty"));
        assertEquals(4, messages.size());
        JsonObject sent = messages.get(3).getAsJsonObject();
        assertEquals("Pick up at five?", sent.get("message").getAsString());
        // Sender 1 is the user and 301 is the chat's business; the reply added below uses sender 0
        // for the business side.
        assertEquals(1, sent.get("sender").getAsInt());
        assertEquals(301, sent.get("business").getAsInt());

        // The reply is added straight to the backend array; nothing here reloads the screen, so
        // the open chat must pick it up by its own polling.
        JsonObject reply = new JsonObject();
        reply.addProperty("id", 5);
        reply.addProperty("uid", "1");
        reply.addProperty("business", 301);
        reply.addProperty("sender", 0);
        reply.addProperty("message", "Yes, see you then.");
        reply.addProperty("created", "2026-12-16 09:00:00");
        messages.add(reply);
        waitFor(rowCount(activity, R.id.chatRecyclerView, 4));
        rows = rows(activity, R.id.chatRecyclerView);
        assertEquals("Pick up at five?", text(rows.get(2), R.id.chatCardContent2));
        assertEquals("Yes, see you then.", text(rows.get(3), R.id.chatCardContent));
        // Pauses, stops and destroys the activity so it does not stay active after the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void businessChatPollKeepsTheScrollPosition() throws Exception {
        loginAs("alice", "alice123");
        final JsonArray messages = backend.data.getAsJsonArray("messages");
        // Ten copies of the second message give 12 rows for this business, more than fit in 300
        // px.
        for (int i = 0; i < 10; i++) {
            messages.add(messages.get(1).deepCopy());
        }
        Intent intent = new Intent().putExtra("businessID", "301").putExtra("businessName", "Lagoon Laundry");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.chatRecyclerView);
        waitFor(rowCount(controller.get(), R.id.chatRecyclerView, 12));
        // Scrolling to the end and then laying out at 300 px leaves the first visible position
        // above 0.
        list.scrollToPosition(11);
        layOut(list, 300);
        final int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(first > 0);

        // After one more message arrives, the count must reach 13 while the first visible position
        // stays the same, so a poll must not scroll the list.
        messages.add(messages.get(1).deepCopy());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(list, 300);
                return list.getAdapter().getItemCount() == 13;
            }
        });
        assertEquals(first, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        controller.pause().stop().destroy();
    }

    @Test
    public void clientThreadsShowTheOtherPartyAndUnseenColour() throws Exception {
        loginAs("alice", "alice123");
        ClientMessagesActivity activity = Robolectric.buildActivity(ClientMessagesActivity.class).setup().get();
        waitFor(rowCount(activity, R.id.messageRecyclerView, 2));
        List<View> rows = rows(activity, R.id.messageRecyclerView);
        TextView carol = (TextView) rows.get(0).findViewById(R.id.messageCardName);
        assertEquals("Carol F", carol.getText().toString());
        // Carol's thread shows #283593 and Bob's #FF6F00; Carol's message is the one marked seen
        // once her chat opens, as the seen-marking test waits for.
        assertEquals(Color.parseColor("#283593"), carol.getCurrentTextColor());
        assertEquals("Are you coming?", text(rows.get(0), R.id.messageCardContent));
        TextView bob = (TextView) rows.get(1).findViewById(R.id.messageCardName);
        assertEquals("BOB", bob.getText().toString());
        assertEquals(Color.parseColor("#FF6F00"), bob.getCurrentTextColor());
        assertEquals("Hi Bob", text(rows.get(1), R.id.messageCardContent));

        // Tapping Carol's thread passes her id, her display name and her full JSON.
        rows.get(0).findViewById(R.id.messageCardConstraintLayout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClientChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("clientID"));
        assertEquals("Carol F", started.getStringExtra("clientName"));
        assertTrue(started.getStringExtra("clientString").contains("\"firstname\":\"Carol\""));
    }

    @Test
    public void newMessageDialogChecksFieldsAndStartsAThread() throws Exception {
        loginAs("alice", "alice123");
        ClientMessagesActivity activity = Robolectric.buildActivity(ClientMessagesActivity.class).setup().get();
        waitFor(rowCount(activity, R.id.messageRecyclerView, 2));
        activity.findViewById(R.id.fab_start_chat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView code = (TextView) dialog.findViewById(R.id.messageCodeEditText);
        TextView message = (TextView) dialog.findViewById(R.id.newMessageEditText);
        View send = dialog.findViewById(R.id.sendTextView);

        // The checks run in order: an empty code, then an empty message, each rejected with a
        // synchronous toast. An unknown code reaches the server, and the dialog stays open.
        send.performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.enter_invite_code)));
        code.setText("DAVE");
        send.performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.enter_message)));
        code.setText("NOBODY");
        message.setText("Ride at noon?");
        send.performClick();
        waitFor(toast("No user has this invite code"));
        assertTrue(dialog.isShowing());

        // A known code sends the message, closes the dialog and adds a third thread at the top.
        code.setText("DAVE");
        send.performClick();
        waitFor(toast(activity.getString(R.string.message_sent)));
        assertFalse(dialog.isShowing());
        waitFor(rowCount(activity, R.id.messageRecyclerView, 3));
        List<View> rows = rows(activity, R.id.messageRecyclerView);
        assertEquals("DAVE", text(rows.get(0), R.id.messageCardName));
        assertEquals("Ride at noon?", text(rows.get(0), R.id.messageCardContent));
    }

    @Test
    public void clientChatMarksSeenAndSends() throws Exception {
        loginAs("alice", "alice123");
        final JsonArray messages = backend.data.getAsJsonArray("clientMessages");
        ActivityController<ClientChatActivity> controller = clientChat(CAROL, "Carol F");
        final ClientChatActivity activity = controller.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Opening Carol's chat must set isSeen to 1 on her message in the backend, list
                // that one message, and make the block icon visible; the three are waited for
                // together.
                return messages.get(2).getAsJsonObject().get("isSeen").getAsInt() == 1
                        && rows(activity, R.id.chatRecyclerView).size() == 1
                        && activity.findViewById(R.id.messaging_block).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Carol F", ((TextView) activity.findViewById(R.id.chat_title)).getText().toString());
        assertEquals(R.drawable.block_inactive, blockDrawable(activity));
        assertTrue(shown(rows(activity, R.id.chatRecyclerView).get(0), R.id.chatLeftLayout));

        ((EditText) activity.findViewById(R.id.messageText)).setText("On my way");
        // The sent message must appear in the list at once, before the backend is checked; the
        // test then waits for a fourth entry from 1 to 3.
        activity.findViewById(R.id.messageSendButton).performClick();
        List<View> rows = rows(activity, R.id.chatRecyclerView);
        assertEquals(2, rows.size());
        assertEquals("On my way", text(rows.get(1), R.id.chatCardContent2));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.size() == 4;
            }
        });
        JsonObject sent = messages.get(3).getAsJsonObject();
        assertEquals("1", sent.get("from").getAsString());
        assertEquals("3", sent.get("to").getAsString());
        assertEquals("On my way", sent.get("message").getAsString());
        controller.pause().stop().destroy();
    }

    @Test
    public void blockTogglesAndStopsSendingBothWays() throws Exception {
        loginAs("alice", "alice123");
        final JsonArray blocks = backend.data.getAsJsonArray("blocks");
        ActivityController<ClientChatActivity> controller = clientChat(BOB, "BOB");
        ClientChatActivity activity = controller.get();
        waitFor(rowCount(activity, R.id.chatRecyclerView, 2));
        // The icon switches to block_active at the click, before the server's toast. The new
        // blocks entry stores Bob's id 2 as blocked.
        activity.findViewById(R.id.messaging_block).performClick();
        assertEquals(R.drawable.block_active, blockDrawable(activity));
        waitFor(toast("User blocked"));
        assertEquals("2", blocks.get(0).getAsJsonObject().get("blocked").getAsString());
        ((EditText) activity.findViewById(R.id.messageText)).setText("Still there?");
        activity.findViewById(R.id.messageSendButton).performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.you_have_blocked)));
        controller.pause().stop().destroy();

        // From Bob's side the server refuses the send, and clientMessages keeps its 3 entries.
        loginAs("bob", "bob123");
        controller = clientChat(ALICE, "ALICE");
        activity = controller.get();
        waitFor(rowCount(activity, R.id.chatRecyclerView, 2));
        ((EditText) activity.findViewById(R.id.messageText)).setText("Why?");
        activity.findViewById(R.id.messageSendButton).performClick();
        waitFor(toast("This conversation is blocked"));
        assertEquals(3, backend.data.getAsJsonArray("clientMessages").size());
        controller.pause().stop().destroy();

        loginAs("alice", "alice123");
        controller = clientChat(BOB, "BOB");
        final ClientChatActivity again = controller.get();
        // Reopening the chat must show block_active once the icon is visible; a second tap
        // unblocks and empties blocks.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.findViewById(R.id.messaging_block).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(R.drawable.block_active, blockDrawable(again));
        again.findViewById(R.id.messaging_block).performClick();
        assertEquals(R.drawable.block_inactive, blockDrawable(again));
        waitFor(toast("User unblocked"));
        assertEquals(0, blocks.size());
        controller.pause().stop().destroy();
    }

    @Test
    public void sendAndBlockTappedTogetherBothReachTheServer() throws Exception {
        loginAs("alice", "alice123");
        final JsonArray messages = backend.data.getAsJsonArray("clientMessages");
        final JsonArray blocks = backend.data.getAsJsonArray("blocks");
        ActivityController<ClientChatActivity> controller = clientChat(CAROL, "Carol F");
        ClientChatActivity activity = controller.get();
        waitFor(rowCount(activity, R.id.chatRecyclerView, 1));
        EditText input = (EditText) activity.findViewById(R.id.messageText);
        input.setText("On my way");
        // A send and a block tapped back to back must both reach the backend. Later, unblock and
        // then send must give a fifth message and leave no block, so the send must not be refused
        // while the unblock is still pending.
        activity.findViewById(R.id.messageSendButton).performClick();
        activity.findViewById(R.id.messaging_block).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.size() == 4 && ShadowToast.showedToast("User blocked");
            }
        });

        activity.findViewById(R.id.messaging_block).performClick();
        input.setText("Sorry, wrong button");
        activity.findViewById(R.id.messageSendButton).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.size() == 5 && blocks.size() == 0;
            }
        });
        controller.pause().stop().destroy();
    }

    @Test
    public void nearbyUsersShowDistanceAndStateAndOpenTheChat() throws Exception {
        loginAs("alice", "alice123");
        NearbyUsersActivity activity = Robolectric.buildActivity(NearbyUsersActivity.class).setup().get();
        // DAVE is at 0 km, so his row hides the distance line; Bob is 1.52 km away.
        waitFor(rowCount(activity, R.id.nearbyRecyclerView, 2));
        List<View> rows = rows(activity, R.id.nearbyRecyclerView);
        assertEquals("DAVE", text(rows.get(0), R.id.nearbyCardName));
        assertFalse(shown(rows.get(0), R.id.nearbyCardDate));
        assertEquals("Online", text(rows.get(0), R.id.nearbyOnline));
        assertEquals("BOB", text(rows.get(1), R.id.nearbyCardName));
        assertEquals("1.52 km away", text(rows.get(1), R.id.nearbyCardDate));
        assertEquals("Offline", text(rows.get(1), R.id.nearbyOnline));

        rows.get(1).findViewById(R.id.nearbyCardConstraintLayout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClientChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("clientID"));
        assertEquals("BOB", started.getStringExtra("clientName"));
        assertTrue(started.getStringExtra("clientString").contains("\"distance\":\"1.52\""));

        // DAVE's row (0 km, no distance line) recycled for BOB shows BOB's distance.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.nearbyRecyclerView);
        // The holder is created and bound by hand, first to DAVE's row and then to BOB's, so the
        // second bind must set the distance view visible again, not only hide it.
        RecyclerView.ViewHolder recycled = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(recycled, 0);
        list.getAdapter().bindViewHolder(recycled, 1);
        assertTrue(shown(recycled.itemView, R.id.nearbyCardDate));
    }

    @Test
    public void threadsWithoutAReadableTimeListWithNoDate() throws Exception {
        loginAs("alice", "alice123");
        // One business message gets an empty created string and one client message loses created
        // entirely; both threads must still list, with an empty date text.
        backend.find("messages", "id", "2").addProperty("created", "");
        backend.find("clientMessages", "id", "3").remove("created");
        MessagesActivity business = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        waitFor(rowCount(business, R.id.messageRecyclerView, 2));
        assertEquals("", text(rows(business, R.id.messageRecyclerView).get(1), R.id.messageCardDate));
        ClientMessagesActivity client = Robolectric.buildActivity(ClientMessagesActivity.class).setup().get();
        waitFor(rowCount(client, R.id.messageRecyclerView, 2));
        assertEquals("", text(rows(client, R.id.messageRecyclerView).get(0), R.id.messageCardDate));
    }
}
