package torrerix.com.comedydangal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import torrerix.com.comedydangal.activity.MainActivity;
import torrerix.com.comedydangal.dataloaders.LogInJson;
import torrerix.com.comedydangal.dataloaders.TabJson;

public class StartTest extends AppTestBase {

    @Test
    public void startLoadsTabsInKeyorderAndHomeThenOpensMainScreen() {
        MainActivity main = startApp();
        assertArrayEquals(new String[]{"Stand-up", "Pranks", "Comedy Scenes", "Classics", "Web Series",
                "Short Films", "Spoofs", "Mimicry", "Kids Fun", "Sketches"}, TabJson.tabName);
        assertArrayEquals(new String[]{"2", "3", "1", "5", "4", "8", "10", "7", "9", "6"}, TabJson.id);
        assertEquals(10, LogInJson.category.size());
        assertEquals("Stand-up", main.getSupportActionBar() == null ? null : TabJson.tabName[0]);
    }
}
