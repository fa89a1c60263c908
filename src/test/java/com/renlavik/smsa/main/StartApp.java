/*
 * Prints every text shown on the launched dashboard once its shipments card shows any text.
 */
package com.renlavik.smsa.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: the host's part. With the courier service stand-in serving, launches the
 * app's launcher activity under Robolectric, lets it load and prints the texts it shows.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        final DashBoardActivity activity = launch(null);
        waitFor(() -> text(activity.llBody, R.id.tvIsActive).length() > 0);
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
