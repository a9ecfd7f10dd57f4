/*
 * Drives the identification board through its pages with simulated mouse presses and wheel turns,
 * and checks both its state fields and the pixels it paints. Before each test Fixture.project
 * writes bird and flower CSV files, an explanations file and small pictures into a temporary
 * folder and points user.dir there, so the board reads these files. Afterwards the property is put
 * back and the frame disposed. The helpers questions and matches replay the presses from the cover
 * to the question page and on to the match page, and each test then checks one step of that path.
 */
package redo;

import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON2;
import static java.awt.event.MouseEvent.BUTTON3;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static redo.Fixture.BLUE;
import static redo.Fixture.GREEN;
import static redo.Fixture.PICTURE;
import static redo.Fixture.RED;
import static redo.Fixture.WHITE;
import static redo.Fixture.click;
import static redo.Fixture.inked;
import static redo.Fixture.paint;
import static redo.Fixture.rgb;
import static redo.Fixture.wheel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BoardFrameTest {
    /**
     * The header names the questions, and each later row gives a name with its yes, no or empty
     * answers. The third question is the picture one: it is drawn as "look like this?" and
     * explained by Robin.png.
     */
    static final String BIRD = "name,Red_chest,Forked_tail,look like this?___1___0\n"
            + "Robin,yes,no,empty\nSwallow,no,yes,empty\nWren,no,no,yes\n";
    /** Texts as people type them: two spaces after a full stop, a word longer than a line. */
    static final String EXPLANATIONS = "Red_chest!!:!!Look at the chest.  Is it red?\n"
            + "Forked_tail!!:!!See https://en.wikipedia.org/wiki/Barn_swallow\n"
            + "look like this?___1___0!!:!!Robin.png\nRobin!!:!!A small bird. It sings.\n";

    @TempDir
    Path dir;
    /**
     * Kept because Fixture.project points user.dir at the temporary folder; restore puts the real
     * value back so later tests start from it.
     */
    final String userDir = System.getProperty("user.dir");
    /**
     * Set by every test, either directly or through questions, so restore can dispose it.
     */
    BoardFrame frame;

    @BeforeEach
    void files() throws IOException {
        Fixture.project(dir, BIRD, "name,Yellow_petals\nButtercup,yes\n", EXPLANATIONS);
    }

    @AfterEach
    void restore() {
        System.setProperty("user.dir", userDir);
        // Disposal runs on the Swing event thread, where the frame's painting and event handling
        // also run.
        Fixture.swing(() -> {
            frame.dispose();
            return null;
        });
    }

    /** Clicks from the cover through the guide to the choice, then on the half at choiceX. */
    BufferedImage questions(int choiceX) {
        frame = new BoardFrame();
        // The first press leaves the cover for the guide page and the second reaches the
        // bird-or-plant choice. The third lands on the blue half when choiceX is 200 and on the
        // green half when it is 600.
        click(frame, 400, 400, BUTTON1);
        click(frame, 400, 400, BUTTON1);
        return click(frame, choiceX, 300, BUTTON1);
    }

    @Test
    void mainOpensTheCoverAndClosingEndsTheProgram() {
        MainClass.main(new String[0]);
        // main builds its own frame, so the test picks the visible BoardFrame out of all open
        // frames in order to inspect it and later dispose it.
        frame = (BoardFrame) Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof BoardFrame && f.isVisible()).findFirst().orElseThrow();
        assertEquals("Meadow Bird&Plant ID", frame.getTitle());
        assertEquals(new Dimension(800, 800), frame.getSize());
        assertEquals(JFrame.EXIT_ON_CLOSE, frame.getDefaultCloseOperation());
        BufferedImage cover = paint(frame);
        // Samples the cover's background corner, the blue corner, ink in the title area and one of
        // the fixture pictures.
        assertEquals(0xEAC16A, rgb(cover, 20, 20));
        assertEquals(BLUE, rgb(cover, 780, 780));
        assertTrue(inked(cover, 150, 60, 600, 300));
        assertEquals(PICTURE, rgb(cover, 610, 720));
    }

    @Test
    void leftClickTurnsToTheNextPageAndRightClickBack() {
        frame = new BoardFrame();
        assertTrue(inked(click(frame, 400, 400, BUTTON1), 90, 150, 700, 360));
        assertEquals(frame.explainPage, frame.pageCount);
        click(frame, 400, 400, BUTTON1);
        assertEquals(frame.birdOrPlantPage, frame.pageCount);
        click(frame, 400, 400, BUTTON3);
        assertEquals(frame.explainPage, frame.pageCount);
        // Only the left and right buttons turn pages; the middle button leaves the page unchanged.
        click(frame, 400, 400, BUTTON2);
        assertEquals(frame.explainPage, frame.pageCount);
        click(frame, 400, 400, BUTTON3);
        assertEquals(frame.frontCover, frame.pageCount);
    }

    @Test
    void theBlueHalfPicksBirdAndTheGreenHalfPlant() {
        BufferedImage bird = questions(200);
        assertEquals(frame.answerQuestionPage, frame.pageCount);
        assertArrayEquals(new String[] {"Red_chest", "Forked_tail", "look like this?___1___0"}, frame.questions);
        assertEquals(BLUE, rgb(bird, 5, 5));
        click(frame, 100, 300, BUTTON3);
        // Back on the choice page, up to 60 left presses at one spot are tried, stopping as soon
        // as eggCounter leaves zero. The page must still be the choice page afterwards.
        for (int i = 0; i < 60 && frame.eggCounter == 0; i++) {
            click(frame, 393, 493, BUTTON1);
        }
        assertNotEquals(0, frame.eggCounter);
        assertEquals(frame.birdOrPlantPage, frame.pageCount);
        // The green half loads flower.csv, whose single question replaces the bird ones.
        BufferedImage plant = click(frame, 600, 300, BUTTON1);
        assertArrayEquals(new String[] {"Yellow_petals"}, frame.questions);
        assertEquals(GREEN, rgb(plant, 5, 5));
    }

    /** Compares a question row with the text drawn as the page draws it on a white row. */
    static void assertRow(BufferedImage page, int row, String text) {
        // Draws the expected row as a 392 by 100 white box with black 20-point plain text at 30,
        // 50. Row n occupies y 186 + 100n, so row 2 is compared against y 386 to 485. Only the
        // left 392 columns, the question side, are checked.
        BufferedImage expected = new BufferedImage(392, 100, BufferedImage.TYPE_INT_RGB);
        Graphics g = expected.createGraphics();
        g.setColor(new Color(WHITE));
        g.fillRect(0, 0, 392, 100);
        g.setColor(Color.BLACK);
        g.setFont(new Font(g.getFont().getFontName(), Font.PLAIN, 20));
        g.drawString(text, 30, 50);
        for (int x = 0; x < 392; x++) {
            for (int y = 0; y < 100; y++) {
                assertEquals(expected.getRGB(x, y), page.getRGB(x, 186 + row * 100 + y), text);
            }
        }
    }

    @Test
    void answersCycleNoYesEmptyAndTheWheelScrollsBelowTheHeader() {
        BufferedImage page = questions(200);
        // Underscores appear as spaces, and the picture question's ___1___0 suffix is not drawn.
        assertRow(page, 0, "Red chest");
        assertRow(page, 2, "look like this?");
        // y 230 lies in row 0, so each press cycles its answer from empty to no, to yes and back
        // to empty. The row's left edge turns red, then green, then white.
        page = click(frame, 100, 230, BUTTON1);
        assertEquals(frame.no, frame.userInputAns[0]);
        assertEquals(RED, rgb(page, 5, 190));
        page = click(frame, 100, 230, BUTTON1);
        assertEquals(frame.yes, frame.userInputAns[0]);
        assertEquals(GREEN, rgb(page, 5, 190));
        page = click(frame, 100, 230, BUTTON1);
        assertEquals(frame.empty, frame.userInputAns[0]);
        assertEquals(WHITE, rgb(page, 5, 190));
        click(frame, 100, 230, BUTTON1);
        // One notch down sets scrollCounter to -12, lifting the rows by 12 pixels. Row 0 now spans
        // 174 to 273, so y 280 falls in row 1, which is still empty.
        page = wheel(frame, 300, 1);
        assertEquals(-12, frame.scrollCounter);
        assertEquals(WHITE, rgb(page, 5, 280));
        // A turn over the header, above y 186, does not scroll.
        wheel(frame, 100, 1);
        assertEquals(-12, frame.scrollCounter);
        // Five notches up would give +48, but the counter stops at 0.
        wheel(frame, 300, -5);
        assertEquals(0, frame.scrollCounter);
    }

    @Test
    void aClickedQuestionShowsItsTextOrItsPicture() {
        questions(200);
        // Rows 0 and 1 show their explanation text in the right half. The picture question in row
        // 2 shows Robin.png instead.
        assertTrue(inked(click(frame, 100, 230, BUTTON1), 392, 186, 785, 685));
        assertTrue(inked(click(frame, 100, 330, BUTTON1), 392, 186, 785, 685));
        assertEquals(PICTURE, rgb(click(frame, 100, 430, BUTTON1), 590, 480));
    }

    /** Answers Red_chest yes and Forked_tail no, then presses Next. */
    BufferedImage matches() {
        questions(200);
        // Two presses on row 0 give yes and one press on row 1 gives no, leaving the third
        // question empty; 600, 735 is the Next button.
        click(frame, 100, 230, BUTTON1);
        click(frame, 100, 230, BUTTON1);
        click(frame, 100, 330, BUTTON1);
        return click(frame, 600, 735, BUTTON1);
    }

    @Test
    void nextRanksNamesByMatchingAnswersAndBackKeepsTheAnswers() {
        BufferedImage page = matches();
        assertEquals(frame.matchPage, frame.pageCount);
        // Robin agrees on both answered questions and scores 2. Wren agrees only on Forked_tail
        // and scores 1. Swallow differs on both and scores 0. Names are listed by falling score.
        assertArrayEquals(new String[] {"Robin", "Wren", "Swallow"}, frame.sortedList);
        assertEquals(Map.of("Robin", 2, "Wren", 1, "Swallow", 0), frame.nameLikelihood);
        // The first listed name, Robin, has a picture; Swallow, listed third, has none.
        assertEquals(PICTURE, rgb(page, 340, 290));
        assertNotEquals(PICTURE, rgb(page, 340, 490));
        wheel(frame, 300, 1);
        assertEquals(-12, frame.scrollCounter);
        // A right click returns to the questions with the answers kept as 1, -1 and 0, that is
        // yes, no and empty.
        page = click(frame, 100, 300, BUTTON3);
        assertArrayEquals(new int[] {1, -1, 0}, frame.userInputAns);
        assertEquals(GREEN, rgb(page, 5, 190));
        // Going back to the choice page and picking bird again resets every answer to empty.
        click(frame, 100, 300, BUTTON3);
        click(frame, 200, 300, BUTTON1);
        assertArrayEquals(new int[] {0, 0, 0}, frame.userInputAns);
    }

    @Test
    void aClickedMatchOpensItsResultAndRightClickGoesBack() {
        matches();
        // Pressing the first match opens the result page, which shows a heading, a text and the
        // name's picture.
        BufferedImage result = click(frame, 100, 300, BUTTON1);
        assertEquals(frame.resultPage, frame.pageCount);
        assertTrue(inked(result, 280, 70, 785, 130));
        assertTrue(inked(result, 340, 186, 785, 400));
        assertEquals(PICTURE, rgb(result, 150, 336));
        click(frame, 100, 300, BUTTON3);
        assertEquals(frame.matchPage, frame.pageCount);
    }
}
