/*
 * Drives the CSV editor through its buttons, combo box, table and option dialogs, then checks the
 * table and the files it writes under the temporary src folder. Before each test Fixture.project
 * writes the CSV and explanations files and points user.dir at them; afterwards every open window
 * is disposed and the property restored. Button presses are queued on the Swing event thread
 * without waiting, so that answer can, from the test thread, find each dialog the press opens,
 * fill it and close it in turn. The last test opens the board on the same files to show that what
 * the editor saves is what the board asks and ranks.
 */
package redo;

import static java.awt.event.MouseEvent.BUTTON1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static redo.Fixture.click;
import static redo.Fixture.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVEditorTest {
    /**
     * Wren's Red_chest cell is blank while its Forked_tail holds empty, so the tests can show that
     * Set Row to No changes only blank cells.
     */
    static final String BIRD = "name,Red_chest,Forked_tail\nRobin,yes,no\nSwallow,no,yes\nWren,,empty\n";
    static final String FLOWER = "name,Yellow_petals\nButtercup,yes\n";
    /** Left without its last newline, which the editor adds before its first record. */
    static final String EXPLANATIONS = "Red_chest!!:!!Is it red?\nlook like this?___1___13!!:!!old.png";

    @TempDir
    Path dir;
    /**
     * The src folder returned by Fixture.project, where the editor reads and writes its files.
     */
    Path src;
    final String userDir = System.getProperty("user.dir");
    JFrame editor;
    JTable table;
    /**
     * Only the last test opens a board; restore disposes it along with every other window.
     */
    BoardFrame board;

    @BeforeEach
    void files() throws IOException {
        src = Fixture.project(dir, BIRD, FLOWER, EXPLANATIONS);
    }

    @AfterEach
    void restore() {
        swing(() -> {
            // Disposing all windows also closes any dialog a test left open, as well as the editor
            // and the board.
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
        System.setProperty("user.dir", userDir);
    }

    /**
     * Searches depth first: each child is tested before its own children. The first match in that
     * order is returned, or empty if there is none.
     */
    static <T extends Component> Optional<T> find(Container root, Class<T> type, Predicate<T> test) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return Optional.of(type.cast(child));
            }
            if (child instanceof Container) {
                Optional<T> found = find((Container) child, type, test);
                if (found.isPresent()) {
                    return found;
                }
            }
        }
        return Optional.empty();
    }

    void open() {
        editor = swing(() -> {
            CSVEditor frame = new CSVEditor();
            frame.setVisible(true);
            return frame;
        });
        // The editor holds one table, found by taking the first JTable in its component tree.
        table = find(editor, JTable.class, t -> true).orElseThrow();
    }

    /** Clicks the editor's button that reads text; what it asks is answered through answer. */
    void press(String text) {
        // Uses invokeLater rather than swing because a button that opens a modal dialog doesn't
        // return until the dialog closes, and waiting for it would block the test thread that must
        // answer the dialog. Later swing calls still run after this click, since the event thread
        // takes tasks in the order they were queued.
        SwingUtilities.invokeLater(find(editor, JButton.class, b -> text.equals(b.getText())).orElseThrow()::doClick);
    }

    /** Waits for the dialog that shows, types input in its field, and presses ok, cancel, yes or no. */
    void answer(String input, String option) throws InterruptedException {
        // Button captions come from the look and feel's resources, so ok, cancel, yes and no are
        // matched in whatever language it uses.
        String text = UIManager.getString("OptionPane." + option + "ButtonText");
        JDialog dialog = null;
        // Polls every 20 ms, for up to 500 tries (about ten seconds), for a showing dialog.
        for (int i = 0; i < 500 && dialog == null; i++) {
            Thread.sleep(20);
            dialog = swing(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
                    .map(w -> (JDialog) w).findFirst().orElse(null));
        }
        // A final copy is needed because the lambda below can't use dialog, which the loop
        // reassigns.
        JDialog shown = dialog;
        swing(() -> {
            if (input != null) {
                find(shown, JTextField.class, f -> true).orElseThrow().setText(input);
            }
            find(shown, JButton.class, b -> text.equals(b.getText())).orElseThrow().doClick();
            return null;
        });
        // Waits for the dialog to close so the next answer doesn't find and press the same dialog
        // again.
        while (swing(shown::isShowing)) {
            Thread.sleep(20);
        }
    }

    /** Adds a column or row through its button: name, explanation, then Yes to the check. */
    void add(String button, String name, String explanation) throws InterruptedException {
        press(button);
        answer(name, "ok");
        answer(explanation, "ok");
        // The third dialog asks to confirm the name and explanation; yes adds the entry.
        answer(null, "yes");
    }

    void choose(String file) {
        swing(() -> {
            find(editor, JComboBox.class, c -> true).orElseThrow().setSelectedItem(file);
            return null;
        });
    }

    void load(String file) {
        choose(file);
        // Choosing alone doesn't load anything; the file is read when Select CSV is pressed.
        press("Select CSV");
    }

    void select(int row, int column) {
        swing(() -> {
            // Without toggle or extend this selects just that one cell, whose row and column the
            // delete and set buttons then act on.
            table.changeSelection(row, column, false, false);
            return null;
        });
    }

    /** Drags a column's header from view index from to view index to. */
    void move(int from, int to) {
        swing(() -> {
            // Only the view order changes; the table model keeps its columns where they were.
            table.moveColumn(from, to);
            return null;
        });
    }

    /** Types text into a cell as the table's editor does, and gives what the cell then holds. */
    Object edit(int row, int column, String text) {
        return swing(() -> {
            // Starts editing, types into the editor's text field and commits, as pressing Enter
            // would. The returned value shows what the table kept.
            table.editCellAt(row, column);
            ((JTextField) table.getEditorComponent()).setText(text);
            table.getCellEditor().stopCellEditing();
            return table.getValueAt(row, column);
        });
    }

    String[] columns() {
        return swing(() -> {
            // Names and cells are read in view order, so moved columns appear where they were
            // dragged.
            String[] names = new String[table.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = table.getColumnName(i);
            }
            return names;
        });
    }

    Object[] row(int index) {
        return swing(() -> {
            Object[] cells = new Object[table.getColumnCount()];
            for (int i = 0; i < cells.length; i++) {
                cells[i] = table.getValueAt(index, i);
            }
            return cells;
        });
    }

    String file(String name) throws IOException {
        return Files.readString(src.resolve(name));
    }

    @Test
    void mainOpensTheEditorAndClosingEndsTheProgram() throws InterruptedException {
        CSVEditor.main(new String[0]);
        // main shows the editor on its own, so the test polls for up to ten seconds for a showing
        // CSVEditor.
        for (int i = 0; i < 500 && editor == null; i++) {
            Thread.sleep(20);
            editor = swing(() -> (JFrame) Arrays.stream(Frame.getFrames())
                    .filter(f -> f instanceof CSVEditor && f.isShowing()).findFirst().orElse(null));
        }
        assertEquals("CSV Editor", editor.getTitle());
        assertEquals(JFrame.EXIT_ON_CLOSE, editor.getDefaultCloseOperation());
    }

    @Test
    void selectCsvLoadsTheChosenFile() {
        open();
        load("flower.csv");
        assertArrayEquals(new String[] {"name", "Yellow_petals"}, columns());
        assertArrayEquals(new Object[] {"Buttercup", "yes"}, row(0));
        assertEquals(1, swing(table::getRowCount));
    }

    @Test
    void answerCellsTakeOnlyYesNoOrEmpty() {
        open();
        load("bird.csv");
        // An answer cell given anything but yes or no holds empty, while the name column takes
        // free text.
        assertEquals("empty", edit(0, 1, "maybe"));
        assertEquals("no", edit(1, 2, "no"));
        assertEquals("Robin redbreast", edit(0, 0, "Robin redbreast"));
        // After name moves to the end, view column 0 is Red_chest. The answer rule follows the
        // column itself, not its view position, so maybe still becomes empty, and the name sits at
        // view index 2.
        move(0, 2);
        assertEquals("empty", edit(1, 0, "maybe"));
        assertEquals("yes", edit(1, 1, "yes"));
        assertEquals("Swallow", row(1)[2]);
    }

    @Test
    void addColumnAppendsItsTextOrNumberedPictureExplanation() throws Exception {
        open();
        load("bird.csv");
        // A text explanation is kept as typed. The column named look like this? is saved as look
        // like this?___1___14, after the 13 already in the file.
        add("Add Column", "Has_crest", "A tuft. On the head");
        add("Add Column", "look like this?", "pic.png");
        assertArrayEquals(new String[] {"name", "Red_chest", "Forked_tail", "Has_crest", "look like this?___1___14"},
                columns());
        // New columns start blank in every existing row.
        assertArrayEquals(new Object[] {"Robin", "yes", "no", "", ""}, row(0));
        // Entries are appended one per line, the first after the newline the file lacked.
        assertEquals(EXPLANATIONS + "\nHas_crest!!:!!A tuft. On the head\nlook like this?___1___14!!:!!pic.png\n",
                file("explanations.txt"));
    }

    @Test
    void noAsksAgainAndACancelledOrEmptyEntryAddsNothing() throws Exception {
        open();
        load("bird.csv");
        press("Add Column");
        answer("Long_wings", "ok");
        answer("wrong", "ok");
        // No at the check asks for the explanation again but keeps the name, so the column is
        // Long_wings with the second text.
        answer(null, "no");
        answer("Wings reach the tail", "ok");
        answer(null, "yes");
        press("Add Column");
        // Cancel at the name, an empty name, and cancel at the explanation each add no column and
        // write nothing.
        answer(null, "cancel");
        press("Add Column");
        answer("", "ok");
        press("Add Column");
        answer("Short_tail", "ok");
        answer(null, "cancel");
        assertArrayEquals(new String[] {"name", "Red_chest", "Forked_tail", "Long_wings"}, columns());
        assertEquals(EXPLANATIONS + "\nLong_wings!!:!!Wings reach the tail\n", file("explanations.txt"));
    }

    @Test
    void addRowAppendsItsExplanationAndTheRow() throws Exception {
        open();
        load("bird.csv");
        add("Add Row", "Dunnock", "Grey. Streaked brown");
        // The new row is appended after the three loaded rows, at index 3.
        assertEquals(4, swing(table::getRowCount));
        assertEquals("Dunnock", row(3)[0]);
        assertEquals(EXPLANATIONS + "\nDunnock!!:!!Grey. Streaked brown\n", file("explanations.txt"));
    }

    @Test
    void deleteColumnAndDeleteRowSaveTheCsvAtOnce() throws IOException {
        open();
        load("bird.csv");
        // View column 2 is now Red_chest, and deleting it removes Red_chest from the file.
        // Deletion therefore follows the model column under the selection. The file is read
        // through swing so that the read runs after the queued click has written it.
        move(2, 1);
        select(0, 2);
        press("Delete Column");
        assertEquals("name,Forked_tail\nRobin,no\nSwallow,yes\nWren,empty\n", swing(() -> file("bird.csv")));
        select(0, 0);
        press("Delete Row");
        assertEquals("name,Forked_tail\nSwallow,yes\nWren,empty\n", swing(() -> file("bird.csv")));
    }

    @Test
    void saveWritesTheTableToTheCsvLastLoaded() throws IOException {
        open();
        load("flower.csv");
        edit(0, 1, "no");
        choose("bird.csv");
        press("Save");
        // Selecting bird.csv without loading it doesn't change the target. Save writes flower.csv,
        // the file last loaded, and bird.csv keeps its original text.
        assertEquals("name,Yellow_petals\nButtercup,no\n", swing(() -> file("flower.csv")));
        assertEquals(BIRD, file("bird.csv"));
    }

    @Test
    void setRowToNoTurnsTheBlankCellsOfTheSelectedRowToNo() {
        open();
        load("bird.csv");
        select(2, 0);
        press("Set Row to No");
        // Wren's blank Red_chest becomes no, while its Forked_tail, already empty, stays as it
        // was.
        assertArrayEquals(new Object[] {"Wren", "no", "empty"}, row(2));
    }

    @Test
    void whatTheEditorSavedIsAskedAndMatchedByTheIdProgram() throws Exception {
        open();
        load("bird.csv");
        add("Add Column", "Has_crest", "A tuft on the head");
        add("Add Row", "Crested Tit", "A small bird with a crest");
        // Row 3 is the added Crested Tit and column 3 is the added Has_crest.
        edit(3, 3, "yes");
        press("Save");
        // The board is built on the event thread and reads the saved files from the same user.dir.
        board = swing(BoardFrame::new);
        click(board, 400, 400, BUTTON1);
        click(board, 400, 400, BUTTON1);
        click(board, 200, 300, BUTTON1);
        assertArrayEquals(new String[] {"Red_chest", "Forked_tail", "Has_crest"}, board.questions);
        // y 430 is row 2, Has_crest: two presses give no, then yes. 600, 735 is the Next button.
        click(board, 100, 430, BUTTON1);
        click(board, 100, 430, BUTTON1);
        click(board, 600, 735, BUTTON1);
        // Only Has_crest is answered, and only Crested Tit holds yes there, so it scores 1 and
        // heads the list.
        assertEquals("Crested Tit", board.sortedList[0]);
        assertEquals(1, board.nameLikelihood.get("Crested Tit"));
    }
}
