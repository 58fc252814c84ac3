/*
 * Drives the game's buy call against the in-memory billing store and the local account server,
 * then checks both the messages the game heard and the orders the server kept. A flow that buys
 * opens an order and then closes it. A cancelled flow leaves the order open until an unconsumed
 * purchase, found again when the activity resumes, completes it. Empty input adds no message, and
 * refusals end in payment fail messages.
 */
package vn.telvoto.nextgen_sdk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;

import java.util.Arrays;

import accountserver.AccountServer;

public class PaymentTest extends GameTestBase {
    /**
     * This is the server's newest order, and it throws IndexOutOfBoundsException if no order was
     * opened.
     */
    private AccountServer.Order lastOrder() {
        return server.orders.get(server.orders.size() - 1);
    }

    @Test
    public void boughtSkuCompletesTheOrder() throws Exception {
        String userId = signIn("frank");
        // putSku lists the sku at this price in the stub store, and buyNextFlow makes only the
        // next billing flow buy instead of being cancelled.
        BillingClient.putSku("gems_100", "22000 VND");
        BillingClient.buyNextFlow();
        // The arguments are plan id, order id and sku, in that order, as the field comparison
        // below shows.
        game.buy("plan-1", "order-1", "gems_100");
        // The test waits for three messages but checks only the second and third.
        await(() -> game.heard.size() == 3);
        // The server names an order by its 1-based place in its list. With one order opened by
        // init, the count equals the number in both messages.
        int number = server.orders.size();
        assertEquals(Arrays.asList("payment init: Order " + number + " opened",
                "payment completed: Order " + number + " completed"), game.heard.subList(1, 3));
        AccountServer.Order order = lastOrder();
        assertTrue(order.closed);
        // The price comes from the stub store's listing and reaches the server unchanged.
        assertEquals(Arrays.asList(userId, "gems_100", "22000 VND", "plan-1", "order-1"),
                Arrays.asList(order.userId, order.sku, order.price, order.planId, order.orderId));
    }

    @Test
    public void unpaidThenCompletedOnResume() throws Exception {
        signIn("grace");
        BillingClient.putSku("gems_500", "99000 VND");
        // buyNextFlow was not called, so the stub store answers USER_CANCELED and the order opened
        // by init stays open.
        game.buy("plan-5", "order-5", "gems_500");
        await(() -> game.heard.size() == 3);
        assertEquals("payment fail: User canceled the purchase", game.heard.get(2));
        assertFalse(lastOrder().closed);

        // This imitates a purchase that was paid but never consumed, which the game is expected to
        // find and report when the activity resumes.
        BillingClient.leaveUnconsumedPurchase("gems_500");
        controller.pause().resume();
        await(() -> game.heard.size() == 4);
        // The server closes the newest open order with the same user, sku and plan id, so the
        // cancelled order from above is the one closed.
        assertTrue(game.heard.get(3).startsWith("payment completed: "));
        assertTrue(lastOrder().closed);
    }

    @Test
    public void refusalsReachPaymentFail() throws Exception {
        BillingClient.putSku("gems_100", "22000 VND");
        // The first call has an empty plan id and the second an empty sku. Neither call adds any
        // message.
        game.buy("", "order-0", "gems_100");
        game.buy("plan-1", "order-0", "");
        assertTrue(game.heard.isEmpty());

        // No one is signed in, so the server refuses payments/init with its "Please sign in first"
        // refusal.
        game.buy("plan-1", "order-2", "gems_100");
        await(() -> game.heard.size() == 1);
        assertEquals("payment fail: Please sign in first", game.heard.get(0));

        // The stub store does not list this sku. The message is read without waiting, so it must
        // be added before buy returns.
        game.buy("plan-1", "order-3", "no_such_sku");
        assertEquals("payment fail: Không tìm thấy thông tin đăng ký gói cần mua", game.heard.get(1));
    }
}
