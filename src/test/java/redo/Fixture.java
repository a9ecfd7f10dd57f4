package redo;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A temporary project folder holding the test's own src/ files, and the board driven as Swing
 * drives it: presses and wheel turns dispatched to its panel, the panel painted into an image.
 */
final class Fixture {
    static final int PICTURE = 0xC03020;
    static final int BLUE = 0x86A1BA;
    static final int GREEN = 0x728A50;
    static final int RED = 0xE7A491;
    static final int WHITE = 0xF7F7FA;

    /** Writes src/ under dir, with NEST, Robin and pic pictures, and points user.dir at dir. */
    static Path project(Path dir, String bird, String flower, String explanations) throws IOException {
        Path src = dir.resolve("src");
        Path images = Files.createDirectories(src.resolve("images"));
        Files.writeString(src.resolve("bird.csv"), bird);
        Files.writeString(src.resolve("flower.csv"), flower);
        Files.writeString(src.resolve("explanations.txt"), explanations);
        BufferedImage picture = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16; i++) {
            picture.setRGB(i % 4, i / 4, PICTURE);
        }
        for (String name : new String[] {"NEST", "Robin", "pic"}) {
            ImageIO.write(picture, "png", images.resolve(name + ".png").toFile());
        }
        System.setProperty("user.dir", dir.toString());
        return src;
    }

    static JPanel panel(BoardFrame frame) {
        return (JPanel) frame.getContentPane().getComponent(0);
    }

    /** Runs job on the Swing event thread and gives its result. */
    static <T> T swing(Callable<T> job) {
        FutureTask<T> task = new FutureTask<>(job);
        SwingUtilities.invokeLater(task);
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses a mouse button at x, y on the board, then paints the page that follows. */
    static BufferedImage click(BoardFrame frame, int x, int y, int button) {
        JPanel panel = panel(frame);
        return swing(() -> {
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, button));
            return draw(panel);
        });
    }

    /** Turns the wheel by rotation notches (down is positive) at height y, then paints. */
    static BufferedImage wheel(BoardFrame frame, int y, int rotation) {
        JPanel panel = panel(frame);
        return swing(() -> {
            panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, 0, 0, 100, y, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation));
            return draw(panel);
        });
    }

    static BufferedImage paint(BoardFrame frame) {
        return swing(() -> draw(panel(frame)));
    }

    /** Paints the board as Swing does: the panel's background, colour and font, then its paint. */
    private static BufferedImage draw(JPanel panel) {
        BufferedImage image = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.createGraphics();
        g.setColor(panel.getBackground());
        g.fillRect(0, 0, 800, 800);
        g.setColor(panel.getForeground());
        g.setFont(panel.getFont());
        panel.paint(g);
        g.dispose();
        return image;
    }

    static int rgb(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    /** Whether dark text is drawn anywhere in the box from x0, y0 to x1, y1. */
    static boolean inked(BufferedImage image, int x0, int y0, int x1, int y1) {
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if ((image.getRGB(x, y) & 0xC0C0C0) == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
