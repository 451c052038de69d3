package com.garlero.baby;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void runs() { assertEquals("萌宝", RuntimeEnvironment.getApplication().getString(R.string.app_name)); }
}
