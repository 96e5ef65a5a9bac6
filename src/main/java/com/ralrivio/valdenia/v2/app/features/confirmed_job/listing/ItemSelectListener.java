/*
 * Callback that receives the index of the item the user selected.
 */
package com.ralrivio.valdenia.v2.app.features.confirmed_job.listing;

public interface ItemSelectListener {
    public void onItemSelected(int index);
}
