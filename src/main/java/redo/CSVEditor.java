/*
 * Loads one of two comma-separated files from the src folder under the working directory into an
 * editable table, and writes the table back. Adding a row or column first asks for an explanation,
 * either text or a .png name. The explanation is previewed on the right, the user confirms it, and
 * the inner model appends the name and explanation to explanations.txt. The model keeps each row
 * as a string vector that may be shorter than the header. A listener rewrites edited cells outside
 * the first column to "empty" unless they read "yes", "no" or "empty". Deleting a row or column
 * saves the file at once; other changes are saved only by the Save button.
 */
package redo;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.DefaultCaret;

public class CSVEditor extends JFrame {
    /**
     * Read and cleared by the model's addQuestionExplanation, so the trailing-newline check on
     * explanations.txt runs only once while this window lives.
     */
    public boolean firstTimeAddExplanation = true;
    private CustomTableModel tableModel;
    private JTable table;
    private JComboBox<String> csvSelector;
    private JButton addColumnButton;
    private JButton deleteColumnButton;
    private JButton addRowButton;
    private JButton deleteRowButton;
    private JButton saveButton;
    private JTextArea explanationArea;
    private JPanel explanationPanel;
    private JPanel rightPanel;
    private JPanel leftPanel;
    /**
     * Null until "Select CSV" is pressed, and saveCSVFile returns early while it is null; loading
     * and saving both build the file path from it.
     */
    private String selectedCSVFile;
    /**
     * Holds the text preview, while explanationPanel holds the image preview.
     */
    private JPanel rightContentPanel;

    public CSVEditor() {
        setTitle("CSV Editor");
        setSize(1000, 600);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocationRelativeTo(null);

        JPanel mainPanel = new JPanel(new BorderLayout());
        getContentPane().add(mainPanel);

        leftPanel = new JPanel(new BorderLayout());
        mainPanel.add(leftPanel, BorderLayout.WEST);

        rightPanel = new JPanel(new BorderLayout());
        mainPanel.add(rightPanel, BorderLayout.CENTER);

        JPanel controlPanel = new JPanel();
        leftPanel.add(controlPanel, BorderLayout.NORTH);

        csvSelector = new JComboBox<>(new String[] { "bird.csv", "flower.csv" });
        controlPanel.add(csvSelector);

        JButton switchCSVButton = new JButton("Select CSV");
        controlPanel.add(switchCSVButton);

        addColumnButton = new JButton("Add Column");
        controlPanel.add(addColumnButton);

        deleteColumnButton = new JButton("Delete Column");
        controlPanel.add(deleteColumnButton);

        addRowButton = new JButton("Add Row");
        controlPanel.add(addRowButton);

        deleteRowButton = new JButton("Delete Row");
        controlPanel.add(deleteRowButton);

        saveButton = new JButton("Save");
        controlPanel.add(saveButton);
        JButton setEmptyCellsToNoButton = new JButton("Set Row to No");
        controlPanel.add(setEmptyCellsToNoButton);
        // Only blank or missing cells of the selected row are filled, and column 0 is left alone;
        // with no row selected nothing happens.
        setEmptyCellsToNoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int selectedRow = table.getSelectedRow();
                if (selectedRow >= 0) {
                    tableModel.setEmptyCellsToNo(selectedRow);
                }
            }
        });
        // This override repeats the model's own isCellEditable, which already returns true for
        // every cell.
        tableModel = new CustomTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }
        };

        table = new JTable(tableModel);
        DefaultCellEditor editor = new DefaultCellEditor(new JTextField());
        table.setDefaultEditor(Object.class, editor);
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(JLabel.LEFT);
        table.setDefaultRenderer(Object.class, renderer);
        leftPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        // Runs after every model event. Structure changes report row -1, and row insertions or
        // whole-row updates report column -1, so these checks skip them. Column 0 holds the row
        // name and is never validated. The check is case-sensitive, so typing "Yes" turns the cell
        // into "empty". Writing "empty" fires one more cell update for the same cell, which then
        // passes, so the loop stops there.
        table.getModel().addTableModelListener(e -> {
            int row = e.getFirstRow();
            int col = e.getColumn();

            if (row >= 0 && col >= 1 && row < table.getRowCount() && col < table.getColumnCount()) {
                String value = (String) tableModel.getValueAt(row, col);
                if (!isValidInput(value)) {
                    tableModel.setValueAt("empty", row, col); // Force the cell to have a valid value
                }
            }
        });
        explanationPanel = new JPanel(new BorderLayout());
        rightPanel.add(explanationPanel, BorderLayout.CENTER);

        explanationArea = new JTextArea();
        explanationArea.setLineWrap(true);
        explanationArea.setWrapStyleWord(true);
        JScrollPane explanationScrollPane = new JScrollPane(explanationArea);
        explanationPanel.add(explanationScrollPane, BorderLayout.CENTER);
        rightContentPanel = new JPanel(new BorderLayout());
        rightPanel.add(rightContentPanel, BorderLayout.EAST);

        // The combo box choice is only taken when this button is pressed, and it is kept for every
        // later save.
        switchCSVButton.addActionListener(e -> {
            selectedCSVFile = (String) csvSelector.getSelectedItem();
            loadCSVFile();
        });

        addColumnButton.addActionListener(e -> addColumn());

        deleteColumnButton.addActionListener(e -> {
            int selectedColumn = table.getSelectedColumn();
            if (selectedColumn >= 0 && selectedColumn < tableModel.getColumnCount()) {
                // The selected view column is removed from the model by its model index, which
                // differs from the view index once a header has been dragged.
                TableColumn columnToRemove = table.getColumnModel().getColumn(selectedColumn);
                table.removeColumn(columnToRemove);
                tableModel.removeColumn(columnToRemove.getModelIndex());
                // A column deletion is written to disk at once, unlike adding a column.
                saveCSVFile();
            }
        });

        addRowButton.addActionListener(e -> {
            String newRowName = JOptionPane.showInputDialog("Enter row name:");
            // A cancelled dialog gives null, and it is treated the same as an empty name.
            if (newRowName != null && !newRowName.isEmpty()) {
                newExplanation(newRowName, false);
            }
        });

        deleteRowButton.addActionListener(e -> {
            int selectedRow = table.getSelectedRow();
            if (selectedRow >= 0) {
                // The row index comes from the view and is used directly as the model index.
                tableModel.removeRow(selectedRow);
                saveCSVFile();
            }
        });

        saveButton.addActionListener(e -> saveCSVFile());

    }

    /**
     * Cancel or an empty name ends here; otherwise the name is carried through the explanation
     * prompt and preview until it is confirmed.
     */
    private void addColumn() {
        String columnName = JOptionPane.showInputDialog("Enter Column Name");
        if (columnName != null && !columnName.isEmpty()) {
            newExplanation(columnName, true);
        }
    }

    /**
     * Calls showAndVerifyImageOrText, which calls back here whenever the preview is rejected, so
     * each "No" adds one more pair of calls to the stack. Cancelling or entering nothing at the
     * prompt drops the whole add.
     */
    private void newExplanation(String name, boolean addColumn) {
        String explanation = askForExplanation();
        if (explanation != null && !explanation.isEmpty()) {
            showAndVerifyImageOrText(explanation, name, addColumn);
        }
    }

    /**
     * Both panels are emptied first, so only the new preview is shown, whether it is an image or
     * text.
     */
    private void showAndVerifyImageOrText(String input, String name, boolean addColumn) {
        // Clear existing content
        explanationPanel.removeAll();
        explanationPanel.revalidate();
        explanationPanel.repaint();

        // Clear any previously added text
        rightContentPanel.removeAll(); // Clear the right content panel
        rightContentPanel.revalidate();
        rightContentPanel.repaint();

        // The suffix check ignores case, so "Robin.PNG" is loaded as an image from src/images,
        // while any other input is shown as plain text.
        if (input.toLowerCase().endsWith(".png")) {
            ImageIcon originalImageIcon = new ImageIcon(System.getProperty("user.dir") + File.separator + "src"
                    + File.separator + "images" + File.separator + input);

            System.out.println("Image Path: " + input);

            // Resize the image to fit the panel
            Image originalImage = originalImageIcon.getImage();
            // The image is stretched to the panel's current size, so the preview fills the area
            // without keeping its aspect ratio.
            int panelWidth = explanationPanel.getWidth();
            int panelHeight = explanationPanel.getHeight();
            Image scaledImage = originalImage.getScaledInstance(panelWidth, panelHeight, Image.SCALE_SMOOTH);
            ImageIcon scaledImageIcon = new ImageIcon(scaledImage);

            JLabel imageLabel = new JLabel(scaledImageIcon); // Use the scaled ImageIcon

            // Create a new panel to contain the image label
            JPanel imagePanel = new JPanel(new BorderLayout());
            imagePanel.add(imageLabel, BorderLayout.CENTER);

            explanationPanel.add(imagePanel, BorderLayout.CENTER);
            explanationPanel.revalidate();
            explanationPanel.repaint();
        } else {

            JTextArea textArea = new JTextArea(input);
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            textArea.setEditable(false);
            textArea.setFont(textArea.getFont().deriveFont(Font.PLAIN, 14)); // Set a uniform font

            // Add the textArea to the right content panel
            rightContentPanel.add(new JScrollPane(textArea), BorderLayout.WEST);

            // Set the caret update policy to keep the text at the top
            DefaultCaret caret = (DefaultCaret) textArea.getCaret();
            // NEVER_UPDATE stops the caret from scrolling the view to the end of the text.
            caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);

            rightContentPanel.revalidate();
            rightContentPanel.repaint();

        }

        // Only YES stores the entry. NO and closing the dialog both start the explanation prompt
        // again for the same name. The preview stays on screen in either case.
        int option = JOptionPane.showConfirmDialog(
                this, "Is this the correct stuff?", "Verification", JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION) {
            if (addColumn) {
                // The column header is the name returned by addQuestionExplanation, which may
                // carry a "___1___" counter suffix; a new row keeps the plain name as its first
                // cell.
                tableModel.addColumnAndUpdateModel(name, input);
            } else {
                tableModel.addRowAndUpdateModel(name, input);
            }
            System.out.println("added: " + name);
        } else {
            newExplanation(name, addColumn);
        }
    }

    /**
     * The input must not be null, because equals is called on it; matching is exact and
     * case-sensitive.
     */
    private boolean isValidInput(String input) {
        return input.equals("yes") || input.equals("no") || input.equals("empty");
    }

    /**
     * Cancel and empty input both come back as null.
     */
    private String askForExplanation() {
        String explanation = JOptionPane.showInputDialog("Enter Explanation (Text or Image File Path):");
        if (explanation != null && !explanation.isEmpty()) {

            return explanation;

        }
        return null;
    }

    private void loadCSVFile() {
        // Lines are split on every comma, with no quoting. String.split drops trailing empty
        // fields, so a row can be shorter than the header. A missing file throws before the model
        // is touched, so the old table stays. An empty file gives an empty table.
        String csvFilePath = System.getProperty("user.dir") + File.separator + "src" + File.separator + selectedCSVFile;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(csvFilePath));
            String header = reader.readLine();
            String[] columnNames = header == null ? new String[0] : header.split(",");
            // The new header replaces the old one before the rows are cleared, and both steps fire
            // structure changes, so the table rebuilds its columns.
            tableModel.setColumnIdentifiers(columnNames);
            tableModel.setRowCount(0);
            String line;
            while ((line = reader.readLine()) != null) {
                String[] data = line.split(",");
                Vector<String> rowData = new Vector<>();
                for (String cellData : data) {
                    rowData.add(cellData);
                }
                // Each parsed line becomes its own vector, which the model stores without copying.
                tableModel.addRow(rowData);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the file with the header and then every row in model order. Missing cells are
     * written as empty fields, so a row ["robin","yes"] under four columns is saved as
     * "robin,yes,,". Values that contain commas are written unchanged. A write failure is printed
     * and shown in a dialog, and the table stays as it was.
     */
    private void saveCSVFile() {
        // Nothing is written before a CSV has been selected.
        if (selectedCSVFile == null) {
            return;
        }
        String csvFilePath = System.getProperty("user.dir") + File.separator + "src" + File.separator + selectedCSVFile;
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(csvFilePath));
            String header = String.join(",", getColumnNames());
            writer.write(header);
            writer.newLine();
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                String[] rowData = new String[tableModel.getColumnCount()];
                for (int j = 0; j < tableModel.getColumnCount(); j++) {
                    Object value = tableModel.getValueAt(i, j);
                    rowData[j] = value != null ? value.toString() : "";
                }
                String rowDataStr = String.join(",", rowData);
                writer.write(rowDataStr);
                writer.newLine();
            }
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Could not save " + csvFilePath + ": " + e.getMessage());
        }
    }

    /**
     * Reads the names from the model, not the view, so dragging headers in the table does not
     * change the saved column order.
     */
    private String[] getColumnNames() {
        int columnCount = tableModel.getColumnCount();
        String[] columnNames = new String[columnCount];
        for (int i = 0; i < columnCount; i++) {
            columnNames[i] = tableModel.getColumnName(i);
        }
        return columnNames;
    }

    public static void main(String[] args) {
        // The window is built on the event dispatch thread, and no file is loaded until "Select
        // CSV" is pressed.
        SwingUtilities.invokeLater(() -> new CSVEditor().setVisible(true));
    }

    /**
     * Each row is a Vector of strings whose length can differ from the column count. Reads past a
     * row's end return null, and writes pad the row. Every structural change fires the matching
     * table event, so the JTable and the validation listener stay in step.
     */
    private class CustomTableModel extends AbstractTableModel {
        private Vector<Vector<String>> dataVector;
        private Vector<String> columnIdentifiers;
        private Map<Integer, Integer> columnMaxWidths = new HashMap<>();
        /**
         * Holds the last number used for an image explanation; -1 means explanations.txt has not
         * yet been scanned.
         */
        private int pngCounter;

        public CustomTableModel() {
            dataVector = new Vector<>();
            columnIdentifiers = new Vector<>();
            pngCounter = -1;// 0 means 1 png exists
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true; // Allow all cells to be editable
        }

        @Override
        public int getRowCount() {
            return dataVector.size();
        }

        @Override
        public int getColumnCount() {
            return columnIdentifiers.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // An index out of range, or a cell past the end of a short row, gives null rather than
            // an exception.
            if (rowIndex >= 0 && rowIndex < getRowCount() && columnIndex >= 0 && columnIndex < getColumnCount()) {
                Vector<String> rowData = dataVector.elementAt(rowIndex);
                if (rowData.size() > columnIndex) {
                    return rowData.elementAt(columnIndex);
                }
            }
            return null;
        }

        @Override
        public String getColumnName(int column) {
            return columnIdentifiers.get(column);
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            System.out.println("run setValueAt");
            // Negative indices are ignored. Rows and cells are padded with empty values up to the
            // target, so writing column 5 of a two-cell row leaves six cells. A null value is
            // stored as "". The cell update fired afterwards reaches the validation listener.
            if (rowIndex >= 0 && columnIndex >= 0) {
                while (dataVector.size() <= rowIndex) {
                    dataVector.add(new Vector<>());
                }
                Vector<String> rowData = dataVector.elementAt(rowIndex);
                if (aValue == null) {
                    aValue = "";
                }

                while (rowData.size() <= columnIndex) {
                    rowData.add("");
                }
                rowData.set(columnIndex, aValue.toString());
                fireTableCellUpdated(rowIndex, columnIndex);

            }
            System.out.println("run after with value:" + aValue + "\nrow col ->" + rowIndex + ":" + columnIndex);
        }

        /**
         * addQuestionExplanation runs first, which appends the explanation line and returns the
         * header text. Each existing row then gets one empty cell added at its end.
         */
        public void addColumnAndUpdateModel(String columnName, String explanation) {
            columnIdentifiers.add(addQuestionExplanation(columnName, explanation));
            for (Vector<String> rowData : dataVector) {
                rowData.add("");
            }
            fireTableStructureChanged(); // This triggers a full update
        }

        public void addRow(Vector<String> rowData) {
            dataVector.add(rowData);
            // The given vector is stored as is, and only the new last row is reported.
            fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
        }

        public void addRowAndUpdateModel(String rowName, String explanation) {
            // Add the question explanation for the specified row name (row header)
            addQuestionExplanation(rowName, explanation);

            // Create a new row with the row name (row header) as the first column
            Vector<String> newRowData = new Vector<>();
            newRowData.add(rowName);
            tableModel.setColumnMaxWidth(tableModel.getColumnCount() - 1, 100);
            dataVector.add(newRowData);
            // The new row has one cell, so its other columns read as null until they are edited or
            // filled by "Set Row to No".
            fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
        }

        public void removeColumn(int columnIndex) {
            // Rows too short to reach the index keep their cells. The width entry is removed by
            // index, and entries for later columns keep their old keys.
            if (columnIndex >= 0 && columnIndex < getColumnCount()) {
                columnIdentifiers.remove(columnIndex);
                for (Vector<String> rowData : dataVector) {
                    if (columnIndex < rowData.size()) {
                        rowData.remove(columnIndex);
                    }
                }
                columnMaxWidths.remove(columnIndex);
                fireTableStructureChanged();
            }
        }

        public void removeRow(int rowIndex) {
            if (rowIndex >= 0 && rowIndex < getRowCount()) {
                dataVector.remove(rowIndex);
                fireTableRowsDeleted(rowIndex, rowIndex);
            }
        }

        public void setRowCount(int rowCount) {
            // Only called with 0, which empties the row list while the column identifiers stay.
            dataVector.setSize(rowCount);
            fireTableStructureChanged();
        }

        public void setColumnIdentifiers(String[] newIdentifiers) {
            columnIdentifiers.clear();
            for (String identifier : newIdentifiers) {
                columnIdentifiers.add(identifier);
            }
            fireTableStructureChanged();
        }

        /**
         * Column 0, the row name, is skipped. Missing cells and whitespace-only cells both become
         * "no", and each write pads a short row as needed. One row update follows the cell
         * updates.
         */
        public void setEmptyCellsToNo(int rowIndex) {
            int columnCount = getColumnCount();
            for (int columnIndex = 1; columnIndex < columnCount; columnIndex++) {
                Object cellValue = getValueAt(rowIndex, columnIndex);
                if (cellValue == null || cellValue.toString().trim().isEmpty()) {
                    setValueAt("no", rowIndex, columnIndex);
                }
            }
            fireTableRowsUpdated(rowIndex, rowIndex);
        }

        /**
         * Appends one line, name then "!!:!!" then explanation, to src/explanations.txt and
         * returns the name that was written. Example: question "look like this?", explanation
         * "a.png" and a counter of 15 write "look like this?___1___15!!:!!a.png" and return "look
         * like this?___1___15". If the file is missing on the first call, the
         * FileNotFoundException is caught, nothing is written, the flag stays set, and the plain
         * name is still returned.
         */
        public String addQuestionExplanation(String question, String explanation) {
            String writeWhat = question;
            try {
                String explanationFilePath = System.getProperty("user.dir") + File.separator + "src" + File.separator
                        + "explanations.txt";
                if (firstTimeAddExplanation) {
                    FileInputStream fileInput = new FileInputStream(explanationFilePath);
                    String stuffs = "";
                    // The file is read in chunks sized by available() and capped at 1,000,000
                    // bytes, and only its last character matters. An empty file gives a
                    // zero-length buffer, so the loop is skipped, and since "" does not end with
                    // "\n" a newline is appended.
                    byte[] buffer = new byte[((fileInput.available() > 1000000) ? 1000000 : fileInput.available())];
                    while (fileInput.available() != 0) {
                        fileInput.read(buffer);
                        stuffs += new String(buffer);
                        buffer = new byte[((fileInput.available() > 1000000) ? 1000000 : fileInput.available())];
                    }
                    fileInput.close();
                    // The newline keeps the first appended entry from joining the file's last
                    // existing line.
                    if (!stuffs.endsWith("\n")) {
                        FileOutputStream fileOutput = new FileOutputStream(explanationFilePath, true);
                        fileOutput.write("\n".getBytes());
                        fileOutput.close();
                        System.out.println("doesn't end well");

                    }
                    firstTimeAddExplanation = false;
                }

                // The append writer is opened before the scan, and the scan reads the file through
                // a separate reader.
                BufferedWriter writer = new BufferedWriter(new FileWriter(explanationFilePath, true));
                if (explanation.endsWith(".png") && question.equals("look like this?")) {
                    BufferedReader reader = new BufferedReader(new FileReader(explanationFilePath));
                    // The file is scanned only while the counter is -1; later calls just add 1 in
                    // memory. The last marker line wins, and the digits after "___1___" are read:
                    // "...___1___14!!:!!x.png" sets the counter to 15.
                    if (pngCounter == -1) {
                        pngCounter = 0;
                        String nextLine = reader.readLine();
                        while (nextLine != null) {
                            if (nextLine.contains("___1___")) {
                                int pos = nextLine.indexOf("___1___");
                                // A marker with no digits after it leaves an empty string, and
                                // parseInt then throws NumberFormatException, which the
                                // IOException handler does not catch.
                                pngCounter = Integer.parseInt(nextLine.substring(pos + 7).split("\\D")[0]) + 1;
                            }
                            System.out.println(nextLine);
                            nextLine = reader.readLine();
                        }
                    } else {
                        pngCounter += 1;
                    }
                    reader.close();
                    writeWhat += "___1___" + pngCounter;
                }

                writer.write(
                        writeWhat + "!!:!!" + explanation);
                writer.newLine();
                writer.close();
                // Records a width of 100 for whatever column is last at the time of the call, and
                // this fires another structure change.
                int newColumnIndex = getColumnCount() - 1;
                setColumnMaxWidth(newColumnIndex, 100);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return writeWhat;

        }

        public void setColumnMaxWidth(int column, int maxWidth) {
            columnMaxWidths.put(column, maxWidth);
            // Each call fires a full structure change, so the JTable rebuilds all its columns.
            fireTableStructureChanged();
        }
    }
}
