package transform;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlidePageTransformerTest {

    @Test
    public void halfwayPageIsShrunkShiftedAndFadedThenResetOutsideTheRange() {
        View page = new View(RuntimeEnvironment.getApplication());
        page.layout(0, 0, 200, 100);
        SlidePageTransformer transformer = new SlidePageTransformer();
        transformer.transformPage(page, 0.5f);
        assertEquals(0.875f, page.getScaleX(), 1e-6);
        assertEquals(-100f, page.getTranslationX(), 1e-6);
        assertEquals(0.5f, page.getAlpha(), 1e-6);

        transformer.transformPage(page, -0.5f);
        assertEquals(1f, page.getScaleX(), 1e-6);
        assertEquals(0f, page.getTranslationX(), 1e-6);
        assertEquals(1f, page.getAlpha(), 1e-6);
    }
}
