/*
 * Builds one tab per entry in the feed-type info from FeedTypeInfo. getCount uses the entry count,
 * getPageTitle reads each entry's "title" field, and each page is a FirstFragment that receives
 * its index under the "position" argument.
 */
package tech.veldenix.app.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import tech.veldenix.app.fragments.FirstFragment;
import tech.veldenix.app.utils.FeedTypeInfo;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        try {

            JSONObject objectAtPos = FeedTypeInfo.getFeedTypeInfoJSON().getJSONObject(position);

            return objectAtPos.getString("title");
        }
        catch (JSONException ex){
            return "";
        }
    }

    public static FirstFragment newInstance(int position) {

        FirstFragment fragment = new FirstFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return FeedTypeInfo.getFeedTypeInfoJSON().length();
    }
}
