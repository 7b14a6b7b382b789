package com.valterix.merchantapp.gift.give;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.valterix.merchantapp.CallRecorder;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.model.Merchant;
import com.valterix.merchantapp.model.Offer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The answer to a gift (codes 41/42) as GivePresenter applies it to the member handed over from
 * the detail screen, and the notification channels it offers for that member.
 */
@RunWith(RobolectricTestRunner.class)
public class GivePresenterTest {

    private CallRecorder recorder;
    private GivePresenter presenter;
    private Offer member;

    @Before
    public void setUp() {
        member = new Offer();
        member.setCount(100);
        member.setPrice(2.5);
        member.setArchived(true);
        recorder = new CallRecorder();
        presenter = new GivePresenter(new GiftHelper(), recorder.as(GiftView.class));
        Bundle args = new Bundle();
        args.putParcelable("members", member);
        presenter.restoreMemberInfo(args);
    }

    @Test
    public void acceptedGiftsAddToTheMemberAndCloseTheScreen() {
        recorder.answer("getGiftType", 0).answer("getGiftValue", "50");
        presenter.onResponse("{\"success\":true,\"message\":\"\",\"results\":[]}", 42);
        assertEquals(150, member.getCount());

        recorder.answer("getGiftType", 2).answer("getGiftValue", "7.25");
        presenter.onResponse("{\"success\":true,\"message\":\"\",\"results\":[]}", 41);
        assertEquals(9.75, member.getPrice(), 0.001);
        assertEquals(2, recorder.count("onGiveSuccess"));
        assertEquals(2, recorder.count("hideLoading"));
    }

    @Test
    public void refusedOrLostGiftShowsWhyAndLeavesTheMember() {
        recorder.answer("getGiftType", 0).answer("getGiftValue", "50");
        presenter.onResponse("{\"success\":false,\"message\":\"Too many points\",\"results\":[]}", 42);
        assertEquals("Too many points", recorder.last("showError")[0]);

        presenter.onResponse(null, 42);
        assertEquals("Network communication error.", recorder.last("showError")[0]);
        assertEquals(100, member.getCount());
        assertEquals(0, recorder.count("onGiveSuccess"));
    }

    @Test
    public void emailIsOfferedToEmailUsersAndPushToAppUsers() {
        assertTrue(presenter.isEmailAllowed());
        assertFalse(presenter.isPushAllowed());

        member.setArchived(false);
        member.setActive(true);
        assertFalse(presenter.isEmailAllowed());
        assertTrue(presenter.isPushAllowed());
    }

    @Test
    public void creditWithEmailStillNeedsThePushMessageWhenPushIsOn() {
        MerchantApplication.merchantInfo = new Merchant();
        MerchantApplication.merchantInfo.setMaxGiftCredit(100);
        recorder.answer("getGiftType", 2).answer("getGiftValue", "10")
                .answer("isEmailSelected", true).answer("getEmailSubject", "Hi").answer("getEmailContent", "Thanks")
                .answer("isPushSelected", true).answer("getPushMessage", "");

        assertFalse(presenter.validateInput(true));
        assertEquals("Empty push message", recorder.last("showError")[0]);

        recorder.answer("getPushMessage", "Enjoy");
        assertTrue(presenter.validateInput(false));
    }
}
