/*
 * Drives GivePresenter against a GiftView built by CallRecorder, which records each view call and
 * returns the answers set for each method name. setUp restores, from the "members" parcelable in a
 * Bundle, a member marked only as an email user, so each test starts with that member loaded. The
 * credit test then sets the merchant's limit and the view's answers and checks that validateInput
 * reports the first failing rule through showError.
 */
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
 * The gift form's channels for a member who only reads email, and its credit rule (the job tests
 * give to members who use the app).
 */
@RunWith(RobolectricTestRunner.class)
public class GivePresenterTest {

    private CallRecorder recorder;
    private GivePresenter presenter;
    private Offer member;

    @Before
    public void setUp() {
        member = new Offer();
        member.setEmailUser(true);
        recorder = new CallRecorder();
        // The recorder must exist before the presenter, since its proxy is the presenter's view.
        presenter = new GivePresenter(new GiftHelper(), recorder.as(GiftView.class));
        Bundle args = new Bundle();
        args.putParcelable("members", member);
        presenter.restoreMemberInfo(args);
    }

    @Test
    public void aMemberWhoOnlyReadsEmailIsOfferedNoPush() {
        // With only the email flag set, email is allowed and push is not.
        assertTrue(presenter.isEmailAllowed());
        assertFalse(presenter.isPushAllowed());
    }

    @Test
    public void creditWithEmailStillNeedsThePushMessageWhenPushIsOn() {
        // The merchant lives in the static MerchantApplication.merchantInfo; a maximum gift credit
        // of 100 keeps the credit of 10 within the limit, so only the push message can fail.
        MerchantApplication.merchantInfo = new Merchant();
        MerchantApplication.merchantInfo.setMaxGiftCredit(100);
        // Every field the presenter may ask for gets an answer; gift type 2 with value 10, email
        // filled in, push selected but with an empty message.
        recorder.answer("getGiftType", 2).answer("getGiftValue", "10")
                .answer("isEmailSelected", true).answer("getEmailSubject", "Hi").answer("getEmailContent", "Thanks")
                .answer("isPushSelected", true).answer("getPushMessage", "");

        assertFalse(presenter.validateInput(true));
        // The error text goes to the view as showError's first argument.
        assertEquals("Empty push message", recorder.last("showError")[0]);

        recorder.answer("getPushMessage", "Enjoy");
        // Once the push message is filled, the same inputs pass, here with validateInput called
        // with false.
        assertTrue(presenter.validateInput(false));
    }
}
