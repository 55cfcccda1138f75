package com.prirelor.translator.activity.booksession;

/**
 * Place search of the map picker (MapLocationActivity): the address search, returning the chosen
 * place under "searchlocation".
 */
public class SearchLocationActivity extends SearchAddressActivity {

    @Override
    protected String getResultKey() {
        // Only the result key differs; the same address is also left under TYPE_ADDRESS.
        return "searchlocation";
    }
}
