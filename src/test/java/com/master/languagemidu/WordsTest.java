/*
 * Robolectric tests of the word screens, run offline so that MainActivity skips consent and
 * splash: the category pages and their taps, the toolbar menu, DetailActivity's rows and record
 * button, the favourites kept through PrefsStore, and SearchActivity's filter. start builds an
 * activity with setup and drains the main looper. detail passes the category key and title as the
 * cate and cateNavite extras. texts lays out a RecyclerView and reads each row it then holds.
 */
package com.master.languagemidu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.master.languagemidu.common.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import language.master.hindi.R;

@RunWith(RobolectricTestRunner.class)
public class WordsTest {
    @Before
    public void offline() {
        // Runs before each test; with no active network, MainActivity shows its content at once,
        // as StartupTest checks.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The text of each shown row or cell: its first TextView child, or the view itself. */
    private static List<String> texts(RecyclerView list) {
        // A RecyclerView only creates children for rows that fit, so an exact 1080 by 8000 size is
        // given to lay out every row of these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A cell that is a TextView gives its own text; any other row must contain tvKorean,
            // or the getText call below fails.
            TextView text = child instanceof TextView ? (TextView) child : (TextView) child.findViewById(R.id.tvKorean);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idles again after setup, so work posted during start-up has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static DetailActivity detail(String cate, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        return start(DetailActivity.class, intent.putExtra("cate", cate).putExtra("cateNavite", title));
    }

    @Test
    public void eachPageShowsItsWordsAndATapOpensTheWordList() {
        MainActivity activity = start(MainActivity.class, null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.photos_viewpager);
        // Page 2 holds the Numbers category, as the intent below confirms.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Takes page 2's fragment from the pager's adapter; the fragment's root view is the
        // RecyclerView of words.
        RecyclerView page = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        assertEquals(Arrays.asList("एक\nOne", "दो\nTwo", "तीन\nThree"), texts(page));
        // Tapping the second word, Two, opens the list for the whole page's category, numbers,
        // titled Numbers.
        page.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("numbers", intent.getStringExtra("cate"));
        assertEquals("Numbers", intent.getStringExtra("cateNavite"));
    }

    @Test
    public void menuOpensFavouritesSearchAndSettings() {
        MainActivity activity = start(MainActivity.class, null);
        int[] items = {R.id.action_fav, R.id.action_search, R.id.action_settings};
        Class<?>[] screens = {FavActivity.class, SearchActivity.class, SettingsActivity.class};
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < items.length; i++) {
            // getNextStartedActivity removes each intent from the queue, so each round sees only
            // the screen its own item opened.
            menu.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void wordListRowsShowTheWordAndOpenTheRecorder() {
        DetailActivity activity = detail("greetings", "Greetings");
        assertEquals("Greetings", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(Arrays.asList("नमस्ते", "शुभ प्रभात", "धन्यवाद"), texts(list(activity)));
        View row = list(activity).getChildAt(0);
        assertEquals("namaste", ((TextView) row.findViewById(R.id.tvKorean1)).getText().toString());
        assertEquals("Hello", ((TextView) row.findViewById(R.id.tvEng)).getText().toString());
        // The record intent joins the word, its transliteration and the English with ~, and names
        // the audio by category and row, here greetings and 0.
        row.findViewById(R.id.tvRecord).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("नमस्ते~namaste~Hello", intent.getStringExtra("words"));
        assertEquals("greetings_0", intent.getStringExtra("audio"));
    }

    @Test
    public void starredWordsAreTheFavouritesUntilUnstarred() {
        FavActivity favorites = start(FavActivity.class, null);
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.emptyView).getVisibility());
        // A stored value that holds no list shows no favourites.
        for (String stored : new String[]{"null", "[{"}) {
            new PrefsStore(favorites).setFavorite(stored);
            assertEquals(View.VISIBLE, start(FavActivity.class, null).findViewById(R.id.emptyView).getVisibility());
        }
        DetailActivity activity = detail("colors", "Colours");
        // texts is called only for its layout, so that getChildAt finds the rows.
        texts(list(activity));
        list(activity).getChildAt(0).findViewById(R.id.imgStar).performClick();
        // Starring rows 0 and 2 makes exactly those two words, in that order, the favourites.
        list(activity).getChildAt(2).findViewById(R.id.imgStar).performClick();
        favorites = start(FavActivity.class, null);
        assertEquals(Arrays.asList("लाल", "हरा"), texts(list(favorites)));
        assertEquals(View.GONE, favorites.findViewById(R.id.emptyView).getVisibility());
        // Unstarring from a fresh word list removes just that word.
        activity = detail("colors", "Colours");
        texts(list(activity));
        // One tap on row 0 of a fresh list removes only that word from the favourites.
        list(activity).getChildAt(0).findViewById(R.id.imgStar).performClick();
        assertEquals(Arrays.asList("हरा"), texts(list(start(FavActivity.class, null))));
    }

    @Test
    public void searchFiltersEveryCategorysWords() {
        SearchActivity activity = start(SearchActivity.class, null);
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        RecyclerView.Adapter<?> words = list(activity).getAdapter();
        // 176 words across all categories before any query.
        assertEquals(176, words.getItemCount());
        // setQuery without submit still filters; WATER finding पानी shows that case is ignored,
        // and namaste finding नमस्ते shows that transliterations are searched too.
        search.setQuery("WATER", false);
        assertEquals(Arrays.asList("पानी"), texts(list(activity)));
        search.setQuery("namaste", false);
        assertEquals(Arrays.asList("नमस्ते"), texts(list(activity)));
        // An empty query restores the full list.
        search.setQuery("", false);
        assertEquals(176, words.getItemCount());
    }
}
