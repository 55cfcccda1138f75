/*
 * Tests TagsUtils on segment tags written as braced keys. Tags are read in text order against a
 * known list that supplies their images. The leftover-tag calculation is checked with removeAll,
 * and order-sensitive list comparison with isListEqual. It also checks the spannable that draws
 * placeholders as images over their own characters.
 */
package com.prirelor.translator.core;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.prirelor.translator.common.TagsUtils;
import com.prirelor.translator.mvp.bean.TranslateTagBean;
import com.prirelor.translator.testutil.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Segment tags such as {x_1}, {/x_1} and {g_2}: read from text, compared, drawn as images. */
@RunWith(AppTestRunner.class)
public class TagsRulesTest {

    /**
     * The known tags, each with its image name. Lookups match against tag_key.
     */
    private final List<TranslateTagBean> known = Arrays.asList(tag("{x_1}", "center_0"), tag("{/x_1}", "right_0"), tag("{g_2}", "left_0"));

    @Test
    public void tagsAreReadInTextOrderWithTheirImages() {
        // {y_3} is not known and {X_4} differs in case, so neither is read. The result follows the
        // text order, not the order of the known list.
        List<TranslateTagBean> found = TagsUtils.getTagsListFromStr("{g_2}A {x_1}bold{/x_1} {y_3} {X_4}", known);
        assertEquals(Arrays.asList("{g_2}", "{x_1}", "{/x_1}"), keys(found));
        assertEquals("left_0", found.get(0).image_name);
        assertTrue(TagsUtils.getTagsListFromStr("", known).isEmpty());
    }

    @Test
    public void tagsStillToTypeAreTheSourcesLessTheTargets() {
        List<TranslateTagBean> source = TagsUtils.getTagsListFromStr("{g_2}A {x_1}bold{/x_1}", known);
        // The target still has {x_1}, so the tags left to type are the rest of the source.
        source.removeAll(TagsUtils.getTagsListFromStr("{x_1}fett", known));
        assertEquals(Arrays.asList("{g_2}", "{/x_1}"), keys(source));

        assertTrue(TagsUtils.isListEqual(known, TagsUtils.getTagsListFromStr("{x_1}a{/x_1}b{g_2}", known)));
        // Order matters: the same tags in a different order are not equal. Two nulls are not equal
        // either.
        assertFalse(TagsUtils.isListEqual(known, TagsUtils.getTagsListFromStr("{g_2}{x_1}a{/x_1}", known)));
        assertFalse(TagsUtils.isListEqual(null, null));
    }

    @Test
    public void placeholdersAreDrawnAsImagesOverTheirOwnText() {
        SpannableStringBuilder shown = TagsUtils.showTranslateTags3(RuntimeEnvironment.getApplication(), "Hi {x_1}there{/x_1}{t_9}", known);
        // The text itself is unchanged; only spans are added.
        assertEquals("Hi {x_1}there{/x_1}{t_9}", shown.toString());
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(3, spans.length);
        List<String> covered = new ArrayList<>();
        for (ImageSpan s : spans) covered.add(shown.subSequence(shown.getSpanStart(s), shown.getSpanEnd(s)).toString());
        Collections.sort(covered);
        // {t_9} is not in the known list but still gets an image span. Text with no tags and an
        // empty list gives null.
        assertEquals(Arrays.asList("{/x_1}", "{t_9}", "{x_1}"), covered);
        assertNull(TagsUtils.showTranslateTags3(RuntimeEnvironment.getApplication(), "Hi", Collections.<TranslateTagBean>emptyList()));
    }

    private static TranslateTagBean tag(String key, String image) {
        TranslateTagBean t = new TranslateTagBean();
        t.tag_key = key;
        t.image_name = image;
        return t;
    }

    private static List<String> keys(List<TranslateTagBean> tags) {
        List<String> k = new ArrayList<>();
        for (TranslateTagBean t : tags) k.add(t.tag_key);
        return k;
    }
}
