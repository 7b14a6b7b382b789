/*
 * Exercises EstablishmentModel's form validation and its two JSON list parsers. validateDetails
 * returns an empty string on success or the message of the first failing field. The check helper
 * keeps the business name, street and suburb valid so that each case varies only the phone, state,
 * postcode and ABN. parseStates and parseCategories turn server arrays into list items and drop
 * the entries the form can't use.
 */
package com.valterix.merchantapp.establishment;

import static org.junit.Assert.assertEquals;

import com.valterix.merchantapp.model.IdLabelItem;
import com.valterix.merchantapp.model.NamedItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The business-details form's field checks and the state and category lists it offers.
 */
@RunWith(RobolectricTestRunner.class)
public class EstablishmentModelTest {

    private final EstablishmentModel model = new EstablishmentModel();

    /**
     * Business name, street and suburb are always valid here, so any message returned comes from
     * one of the four parameters.
     */
    private String check(String phone, String state, String postcode, String abn) {
        return model.validateDetails("Corner Cafe", phone, "King St", "Newtown", state, postcode, abn);
    }

    @Test
    public void completeFormPassesWithOrWithoutValidAbn() {
        assertEquals("", check("0412345678", "NSW", "2042", "51824753556"));
        // An empty ABN passes while a non-empty one must pass its check, so the ABN is optional.
        assertEquals("", check("0412345678", "NSW", "2042", ""));
    }

    @Test
    public void eachFieldRuleGivesItsMessage() {
        // A name of one space is refused, so whitespace alone counts as no name.
        assertEquals("Please enter business Name.",
                model.validateDetails(" ", "0412345678", "King St", "Newtown", "NSW", "2042", ""));
        // Nine digits fail the phone rule, which wants exactly ten.
        assertEquals("Please enter 10 digit phone number.", check("041234567", "NSW", "2042", ""));
        assertEquals("State not available.", check("0412345678", "", "2042", ""));
        // A letter in the postcode fails it even at four characters.
        assertEquals("Please enter valid Postal Code.", check("0412345678", "NSW", "20a2", ""));
        // One digit off fails the ABN's weighted sum, as does a wrong length.
        assertEquals("Please enter valid ABN Number.", check("0412345678", "NSW", "2042", "51824753557"));
        // Ten digits instead of eleven gives the same ABN message, so length is checked as well as
        // the sum.
        assertEquals("Please enter valid ABN Number.", check("0412345678", "NSW", "2042", "5182475355"));
    }

    @Test
    public void listsKeepOnlyUsableEntries() throws JSONException {
        // Of three states only NSW survives: Auckland carries a countryid other than the 13 passed
        // in, and the third has a blank name.
        ArrayList<NamedItem> states = model.parseStates(new JSONArray("[{\"id\":1,\"countryid\":13,\"statename\":\"NSW\"},"
                + "{\"id\":2,\"countryid\":14,\"statename\":\"Auckland\"},{\"id\":3,\"countryid\":13,\"statename\":\" \"}]"), 13);
        assertEquals(1, states.size());
        assertEquals("NSW", states.get(0).getLabel());

        // The entry with id 0 is dropped, leaving only Cafe with id 7.
        ArrayList<IdLabelItem> categories = model.parseCategories(new JSONArray("[{\"id\":0,\"categoryname\":\"None\"},"
                + "{\"id\":7,\"categoryname\":\"Cafe\"}]"));
        assertEquals(1, categories.size());
        assertEquals(7, categories.get(0).getId());
        assertEquals("Cafe", categories.get(0).getLabel());
    }
}
