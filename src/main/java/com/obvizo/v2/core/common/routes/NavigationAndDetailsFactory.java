package com.obvizo.v2.core.common.routes;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.NotFoundActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.OldGridRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SlateRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailClassicActivity;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds the intents that open the root screen of the browsing mode, a section, and the detail
 * screen of items; also finds where a section sits in the menu tree.
 */
public class NavigationAndDetailsFactory {
    private static final String TAG = NavigationAndDetailsFactory.class.getSimpleName();

    private static NavigationAndDetailsFactory instance;

    /**
     * Created on first use; the check is not synchronized, so this relies on being called from a
     * single thread.
     */
    public static NavigationAndDetailsFactory instance() {
        if (instance == null) {
            instance = new NavigationAndDetailsFactory();
        }
        return instance;
    }

    /**
     * The intent of the root activity of the settings' browsing mode. With a section id, the root
     * opens that section first instead of the configured first section.
     */
    public static Intent getNavigationIntent(Context context, String sectionId) {
        BrowsingSettings.GBBrowsingModeType mode = Settings.getGbsettingsRootType();
        // A root type the app doesn't know opens the swipe root.
        if (mode == null) {
            mode = BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
        }
        Class<?> rootClass;
        switch (mode) {
            case BROWSING_MODE_LITTLE_SWIPE:
                rootClass = LittleSwipeRootBrowsingActivity.class;
                break;
            case BROWSING_MODE_OLDGRID:
                rootClass = OldGridRootBrowsingActivity.class;
                break;
            case BROWSING_MODE_SLATE:
                rootClass = SlateRootBrowsingActivity.class;
                break;
            case BROWSING_MODE_TABBAR:
                rootClass = TabBarRootBrowsingActivity.class;
                break;
            case BROWSING_MODE_SWIPE:
            default:
                rootClass = SwipeRootBrowsingActivity.class;
                break;
        }
        Intent intent = new Intent(context, rootClass);
        // Without a valid id no extra is added, and the root opens its configured first section.
        if (Utils.isStringValid(sectionId)) {
            intent.putExtra("sectionId", sectionId);
        }
        return intent;
    }

    /**
     * The intent that shows the section on its own screen, or null when the settings have no such
     * section.
     */
    public static Intent createSectionIntent(Context context, String sectionId) {
        // An invalid id and an unknown section both give null, so callers must check the result
        // before starting it.
        if (!Utils.isStringValid(sectionId) || Settings.getGbsettingsSections(sectionId) == null) {
            GBLog.w(TAG, "No section " + sectionId + " to open");
            return null;
        }
        // This opens HomeRootActivity, not the browsing root, so the section is shown on its own
        // screen.
        Intent intent = new Intent(context, HomeRootActivity.class);
        intent.putExtra("sectionId", sectionId);
        return intent;
    }

    /**
     * The detail screen of the item at position, with the other items to swipe to, chosen by the
     * type of that item. subsectionIndex is the subsection the items come from (-1 for none).
     */
    public static Intent createDetailActivityIntentToDisplayItem(Context context, String sectionId,
                                                                 List<? extends GBItem> items, int position,
                                                                 int subsectionIndex) {
        Intent intent;
        // position must be a valid index into items, or get() throws before any intent is built.
        switch (items.get(position).getItemType()) {
            case USER:
                intent = createUserDetailIntent(sectionId, items, position, context);
                break;
            case EVENT:
                intent = createEventDetailIntent(sectionId, items, position, context);
                break;
            case MAPS:
                intent = createMapDetailIntent(sectionId, items, position, context);
                break;
            case ARTICLE:
                intent = createArticleDetailIntent(sectionId, items, position, context);
                break;
            case PHOTO:
                intent = createPhotoDetailIntent(sectionId, items, position, context);
                break;
            case VIDEO:
                intent = createVideoDetailIntent(sectionId, items, position, context);
                break;
            case SOUND:
                // Sounds and SoundCloud tracks each have a single detail screen, with no template
                // choice.
                intent = createDetailIntent(context, SoundPodcastDetailClassicActivity.class, sectionId, items, position);
                break;
            case SOUNDCLOUD:
                intent = createDetailIntent(context, SoundCloudDetailActivity.class, sectionId, items, position);
                break;
            // Other types, tweets among them, have no detail screen here: they get the not-found page.
            default:
                // The not-found page puts no items into the cache and gets no item ids.
                intent = createNotFoundIntent(context, sectionId);
                break;
        }
        // Added on every branch, the not-found intent included.
        intent.putExtra("subsectionIndex", subsectionIndex);
        return intent;
    }

    /**
     * The public profile screen of the user at position, swiping through the given users.
     */
    public static Intent createUserDetailIntent(String sectionId, List<? extends GBItem> users, int position,
                                                Context context) {
        return createDetailIntent(context, ProfilPublicDetailActivity.class, sectionId, users, position);
    }

    /**
     * The event detail screen, swiping through the given events; it picks each event's page
     * template itself.
     */
    public static Intent createEventDetailIntent(String sectionId, List<? extends GBItem> events, int position,
                                                 Context context) {
        return createDetailIntent(context, EventDetailActivity.class, sectionId, events, position);
    }

    /**
     * The place detail screen (MAP_DETAIL_CLASSIC, the only place detail template), swiping
     * through the given places; it picks each place's page template itself.
     */
    public static Intent createMapDetailIntent(String sectionId, List<? extends GBItem> places, int position,
                                               Context context) {
        return createDetailIntent(context, MapsDetailClassicActivity.class, sectionId, places, position);
    }

    /**
     * The article detail screen of the section's detail template (the classic one by default).
     */
    public static Intent createArticleDetailIntent(String sectionId, List<? extends GBItem> articles, int position,
                                                   Context context) {
        Class<?> detailClass;
        // Any other template, including those of other modules, falls back to the classic article
        // screen.
        switch (Settings.getGbsettingsSectionDetailTemplate(sectionId)) {
            case ARTICLE_DETAIL_TOOLBARUP:
                detailClass = ArticleDetailToolbarUpActivity.class;
                break;
            case ARTICLE_DETAIL_TOOLBAR_SWIPE:
                detailClass = ArticleDetailToolbarSwipeActivity.class;
                break;
            case ARTICLE_DETAIL_TOOLBAR_ANDROID:
                detailClass = ArticleDetailToolbarAndroidActivity.class;
                break;
            default:
                detailClass = ArticleDetailClassicActivity.class;
                break;
        }
        return createDetailIntent(context, detailClass, sectionId, articles, position);
    }

    /**
     * The photo detail screen, swiping through the given photos.
     */
    public static Intent createPhotoDetailIntent(String sectionId, List<? extends GBItem> photos, int position,
                                                 Context context) {
        return createDetailIntent(context, PhotoDetailActivity.class, sectionId, photos, position);
    }

    /**
     * The video detail screen of the section's detail template (the classic one when the template
     * is another), swiping through the given videos.
     */
    public static Intent createVideoDetailIntent(String sectionId, List<? extends GBItem> videos, int position,
                                                 Context context) {
        Class<?> detailClass;
        // Only the three toolbar templates change the screen; everything else opens the classic
        // video detail.
        switch (Settings.getGbsettingsSectionDetailTemplate(sectionId)) {
            case VIDEO_DETAIL_TOOLBARUP:
                detailClass = VideoDetailToolbarUpActivity.class;
                break;
            case VIDEO_DETAIL_TOOLBAR_SWIPE:
                detailClass = VideoDetailToolbarSwipeActivity.class;
                break;
            case VIDEO_DETAIL_TOOLBAR_ANDROID:
                detailClass = VideoDetailToolbarAndroidActivity.class;
                break;
            default:
                detailClass = VideoDetailClassicActivity.class;
                break;
        }
        return createDetailIntent(context, detailClass, sectionId, videos, position);
    }

    /**
     * The ids of the section's sections from the root menu down to this one, joined by "/" (e.g.
     * "home/guide/museums"), following the "targets" of the root and of the node sections; the
     * shortest such chain when there are several. Null when the root menu doesn't lead to it.
     */
    public String getPathToSection(String sectionId) {
        if (!Utils.isStringValid(sectionId)) {
            return null;
        }
        // Breadth-first from the root targets; each section keeps the path it was first reached by.
        Map<String, String> paths = new HashMap<>();
        LinkedList<String> queue = new LinkedList<>();
        for (String target : Settings.getGbsettingsRootTargets()) {
            // A root target listed twice is queued only once.
            if (!paths.containsKey(target)) {
                paths.put(target, target);
                queue.add(target);
            }
        }
        while (!queue.isEmpty()) {
            String current = queue.removeFirst();
            // Checked when taken from the queue, so a root target equal to sectionId gives just
            // its own id, with no "/".
            if (current.equals(sectionId)) {
                return paths.get(current);
            }
            for (String child : Settings.getGbsettingsSectionsTargets(current)) {
                // A section already reached is skipped: cycles in the targets end, and the first
                // path found, which is the shortest, is kept.
                if (!paths.containsKey(child)) {
                    // E.g. root targets [home], home targets [guide], guide targets [museums] give
                    // home, home/guide, then home/guide/museums.
                    paths.put(child, paths.get(current) + "/" + child);
                    queue.add(child);
                }
            }
        }
        return null;
    }

    /**
     * The detail extras that every detail screen reads: the ids of the items (looked up again in
     * DataManager's cache, where the items are put), the selected position and the section id.
     */
    private static Intent createDetailIntent(Context context, Class<?> detailClass, String sectionId,
                                             List<? extends GBItem> items, int position) {
        // Only the ids travel in the intent, so the items must be in the cache before the detail
        // screen starts and looks them up.
        DataManager.instance().saveItemsIntoCache(items);
        // The ids keep the list's order, so "selectedItem" indexes into them just as position
        // indexes into items.
        ArrayList<String> ids = new ArrayList<>(items.size());
        for (GBItem item : items) {
            ids.add(item.getId());
        }
        Intent intent = new Intent(context, detailClass);
        intent.putStringArrayListExtra("items_ids", ids);
        intent.putExtra("selectedItem", position);
        // Here the section id goes under the key "sectionIndex", not "sectionId" as in the other
        // intents; the detail screens read it under this key.
        intent.putExtra("sectionIndex", sectionId);
        return intent;
    }

    private static Intent createNotFoundIntent(Context context, String sectionId) {
        Intent intent = new Intent(context, NotFoundActivity.class);
        // The not-found page gets only the section id, under "sectionId".
        intent.putExtra("sectionId", sectionId);
        return intent;
    }
}
