package app;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ExampleTest {

    /** Equal printed values print alike: no negative zero, no ".00" for a hair off a whole number. */
    @Test
    public void numbersPrintOneFormPerValue() {
        assertEquals("0", Example.num(-1e-9));
        assertEquals("55", Example.num(54.9999999));
        assertEquals("-12.50", Example.num(-12.5));
    }
}
