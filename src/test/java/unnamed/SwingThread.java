package unnamed;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.EventQueue;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** Runs test code on the Swing thread and waits there for the program to reach a state. */
final class SwingThread {

    private SwingThread() {
    }

    static <T> T edt(Callable<T> c) throws Exception {
        Object[] r = new Object[1];
        Exception[] x = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception e) {
                x[0] = e;
            }
        });
        if (x[0] != null) {
            throw x[0];
        }
        @SuppressWarnings("unchecked") T t = (T) r[0];
        return t;
    }

    static void await(String what, BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (edt(condition::getAsBoolean)) {
                return;
            }
        }
        fail("waited in vain for " + what);
    }
}
