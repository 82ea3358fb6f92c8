/*
 * Checks that DataManager reads a section's items from the local backend one page at a time. The
 * load helper clears mPage, asks for either the first page or the page named by an earlier
 * nextPage, runs the app until idle, and returns what the listener stored. The listener must
 * therefore fire before runUntilIdle returns. The test rewrites the news feed in the data
 * directory so that the server has twelve articles to page through.
 */
package com.obvizo.v2;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A section's items as the app reads them from its server: page by page, the next page named by
 * the page before, each item made into the model of its type.
 */
public class SectionItemsTest extends AppTestBase {

    /**
     * Set only by the listener. It is cleared before each request, so a callback that never fires
     * shows as null rather than as the previous page.
     */
    private IDataManager.ItemsContainer mPage;

    private IDataManager.ItemsContainer load(String nextPage) {
        mPage = null;
        IDataManager.ItemsListener listener = new IDataManager.ItemsListener() {
            @Override
            public void itemsRetrieved(IDataManager.ItemsContainer container) {
                mPage = container;
            }

            @Override
            public void itemsNotRetrieved() {
                // A failed retrieval fails the test at once.
                throw new AssertionError("items not retrieved");
            }
        };
        if (nextPage == null) {
            // With no next page, the short overload asks for the first page of "news".
            DataManager.instance().getItems(listener, "news", 0, false);
        } else {
            // Otherwise the long overload requests the page named by nextPage. The boolean flags
            // are passed as they stand.
            DataManager.instance().getItems(listener, nextPage, "news", 0, null, false, true, false, false, false);
        }
        mApp.runUntilIdle();
        return mPage;
    }

    @Test
    public void aSectionIsReadPageByPage() throws Exception {
        // Twelve articles: a first page of ten, then a last page of two.
        ObjectMapper mapper = new ObjectMapper();
        File feed = new File(mDataDir, "sections/news.json");
        ObjectNode news = (ObjectNode) mapper.readTree(feed);
        ArrayNode items = (ArrayNode) news.path("items");
        // The first item of the file serves as a template. Each deep copy gets its own id and
        // title.
        ObjectNode model = (ObjectNode) items.get(0);
        items.removeAll();
        for (int i = 1; i <= 12; i++) {
            items.add(model.deepCopy().put("id", "a" + i).put("title", "Article " + i));
        }
        mapper.writeValue(feed, news);
        startApp(null);

        IDataManager.ItemsContainer first = load(null);
        assertEquals(10, first.items.size());
        assertTrue(first.items.get(0) instanceof GBArticle);
        assertEquals("Article 1", ((GBArticle) first.items.get(0)).getTitle());
        assertNotNull(first.nextPage);

        IDataManager.ItemsContainer last = load(first.nextPage);
        assertEquals(2, last.items.size());
        assertEquals("Article 12", ((GBArticle) last.items.get(1)).getTitle());
        // The second page is marked as a load-more result. Its null nextPage ends the paging.
        assertTrue(last.isLoadMore);
        assertNull(last.nextPage);
    }
}
