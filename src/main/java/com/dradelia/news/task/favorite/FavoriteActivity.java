package com.dradelia.news.task.favorite;

import android.os.Bundle;

import com.dradelia.news.R;
import com.sydator.tech.app.v7.BaseActivity;

/**
 * The screen behind the router's "favorite" link: it only hosts FavoriteFragment.
 */
public class FavoriteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        // The fragment's back button finishes the activity it was given.
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setActivity(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
