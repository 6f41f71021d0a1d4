package app;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ExampleTest {

    /** Equal printed values print alike: no negative zero, no ".00" for a hair off a whole number. */
    @Test
    public void numbersPrintOneFormPerValue() {
        assertEquals("0", Example.num(-1e-9));
        assertEquals("55", Example.num(54.9999999));
        assertEquals("-12.50", Example.num(-12.5));
    }

    /** A node given {@code job:partial} has multiplex run partial, which keeps the drawing, not layered. */
    @Test
    public void multiplexRunsTheJobGivenToANode() throws Exception {
        Path file = Files.createTempFile("multiplex", ".graph");
        Files.write(file, Arrays.asList("node a 40 20 100 100", "node b 40 20 300 50", "edge a b",
                "data app.layout.MultiplexingLayoutStage.layouterKey b job:partial"));
        Example.Input in = Example.read(file.toString());
        Files.delete(file);
        Example.createJob("multiplex+layered").doLayout(in.graph);
        assertEquals(300, in.graph.getNodeX(in.nodes.get("b")), 0);
        assertEquals(50, in.graph.getNodeY(in.nodes.get("b")), 0);
    }
}
