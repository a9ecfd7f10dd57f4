/*
 * Runs a Swing window that walks the user through six pages to identify a bird or a plant: a
 * cover, a guide, a bird-or-plant choice, a yes/no question list, a ranked match list and a result
 * page. The panel's paint picks a painter by pageCount. The mouse listener moves pageCount and
 * fills the shared fields the painters read, such as searchingFor, userInputAns, sortedList and
 * answerWhichAnswer, while the wheel listener shifts scrollCounter. Question data and explanations
 * are read from files under src when the question page is painted after a page change, and
 * pictures come from src/images.
 */
package redo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * All state sits in fields of the frame so the anonymous panel and both listeners built in the
 * constructor can share it; paint and the listener callbacks all run on Swing's event thread.
 */
public class BoardFrame extends JFrame {
    /**
     * True when the latest mouse press was a left or right click; the question page reads it to
     * decide whether to look up the clicked row's explanation, and the wheel listener leaves it
     * unchanged.
     */
    public boolean pressedButton;
    /**
     * Answer codes used in userInputAns and nameAns: yes 1 (green), no -1 (red), empty 0 (white,
     * not applicable); compareIntArr ignores empty positions, and the click cycle subtracts one,
     * so it depends on these exact values.
     */
    public final int yes = 1;
    public final int no = -1;
    public final int empty = 0;
    /**
     * One code per entry of questions, in the same order; kept when returning from the match page
     * and reset to empty when arriving from the choice page.
     */
    public int[] userInputAns;
    /**
     * Column headers of the loaded CSV after its first cell; each is shown as one row and is also
     * the key into questionExplanation.
     */
    public String[] questions;
    /**
     * Names from nameLikelihood ordered by score, highest first; the match page draws one row per
     * entry and a click maps a row back to its name.
     */
    public String[] sortedList;
    /**
     * Stream of the file readFile is reading; reassigned on every call.
     */
    public FileInputStream FIS;
    /**
     * Per name, the number of questions where its code matches the user's non-empty answer.
     */
    public HashMap<String, Integer> nameLikelihood;
    /**
     * Explanation text keyed by question name or by species name, read from explanations.txt; a
     * value of the form stem.png names a picture instead of text.
     */
    public HashMap<String, String> questionExplanation;
    /**
     * Each species name from the CSV mapped to its answer codes, one per question column.
     */
    public HashMap<String, int[]> nameAns;
    /**
     * Separator between key and text on each explanations.txt line; String.split treats it as a
     * regex, and none of its characters is special there.
     */
    public final String splitting = "!!:!!";
    /**
     * Marker inside a question header; adjustString drops it and everything after it from the
     * label shown.
     */
    public final String ignoreFollowing = "___1___";
    /**
     * Image stem to absolute path, built once in the constructor.
     */
    private HashMap<String, String> imageLocation;
    /**
     * Resolved against the working directory, so the program must be started from the folder that
     * holds src.
     */
    private final  String srcLocation = System.getProperty("user.dir") + File.separator + "src";
    private final Color yellow = new Color(234, 193, 106);
    private final Color green = new Color(114, 138, 80);
    private final Color black = new Color(0, 0, 0);
    private final Color red = new Color(231, 164, 145);
    private final Color blue = new Color(134, 161, 186);
    private final Color purple = new Color(187, 146, 186,255);
    private final Color white = new Color(247, 247, 250);
    /**
     * Bird or Plant, set by the choice page; selects the CSV to read, the header color and the
     * header text.
     */
    private String searchingFor;
    /**
     * Name picked on the match page; keys both the picture and the explanation on the result page.
     */
    private String answerWhichAnswer;
    /**
     * Text the next writeParagraph call draws; painters set it before calling, and the question
     * page keeps it across repaints so the last explanation stays on screen.
     */
    private String paragraphThatNeedToWrite;
    /**
     * Index of the current page, matching the page constants below; starts at the cover.
     */
    public int pageCount = 0;
    public final int frontCover = 0;
    public final int explainPage = 1;
    public final int birdOrPlantPage = 2;
    public final int answerQuestionPage = 3;
    public final int matchPage = 4;
    public final int resultPage = 5;
    /**
     * Layout size: the left half of the question page holds rows, the right half the explanation
     * and the Next button.
     */
    public final int panelWidth = 785;
    public final int panelHeight = 785;
    /**
     * Vertical offset in pixels added to row positions; the wheel listener caps it at 0, so
     * scrolling only moves content up from its starting place.
     */
    public int scrollCounter;
    /**
     * Page shown before the latest click; painters compare it with pageCount to tell a fresh
     * arrival from a repaint of the same page.
     */
    public int lastPage;
    /**
     * Pointer position of the latest press; clickY is also overwritten by each wheel event.
     */
    public int clickX;
    public int clickY;
    /**
     * Changed by -1, 0 or +1 per click on the choice page's purple square; above 8 the square
     * reads not an option, below -8 it reads No, otherwise Or.
     */
    public byte eggCounter;
    /**
     * Builds the image map, then the panel with its painters and the two listeners, and puts it
     * into an 800 by 800 frame; the frame is not made visible here.
     */
    public BoardFrame() {


        imageLocation = new HashMap<String,String>();
        File imageDir = new File(srcLocation+File.separator+"images");
        // Each file's stem before the first dot becomes its key, e.g. robin.png gives robin; files
        // that share a stem leave whichever the listing returns last.
        for(String imageFileName:imageDir.list()){
            imageLocation.put(imageFileName.substring(0,imageFileName.indexOf(".")),imageDir.getAbsolutePath()+File.separator+imageFileName);
        }


        try {

            // Anonymous panel whose paint draws the page for pageCount; its helper methods draw
            // through the Graphics saved at the start of each paint call.
            JPanel panel = new JPanel(){
                private Graphics graphics;
                @Override
                public void paint(Graphics g) {
                    graphics = g; // so most other methods don't need to include it.
                    switch (pageCount)
                    {
                        case frontCover:
                            paintFrontCover();
                            break;
                        case explainPage:
                            paintExplainPage();
                            break;
                        case birdOrPlantPage:
                            paintBirdOrPlantPage();
                            break;
                        case answerQuestionPage:
                            paintAnswerQuestionPage();
                            break;
                        case matchPage:
                            paintMatchPage();
                            break;
                        case resultPage:
                            paintResultPage();
                            break;
                        // Any other page value draws nothing.
                        default:
                            

                    }

                }
                // Cover: blue ground, a yellow oval centred near the top-left corner, the title,
                // and the NEST picture placed on the same spot as the ROOST text.
                private void paintFrontCover() {
                    changeFont(new Font("Times New Roman", Font.PLAIN,100));
                    changeColor(blue);
                    fillRect(0, 0, 800, 800);
                    changeColor(yellow);
                    fillOval(-814, -600, 1600, 1200);
                    changeColor(black);
                    writeString("Meadow", 150, 150);
                    writeString("Bird&Plant ID", 10, 300);
                    changePlain(50);
                    writeString("Presented by", 500, 600);
                    writeString("ROOST",560,670);
                    drawImage("NEST",560,670,100,100);
                }
                // The words ending in \n mark where writeParagraph starts a new line before the
                // width limit.
                private void paintExplainPage(){
                    changePlain(30);
                    paragraphThatNeedToWrite = "User Guide Left click to go to the next page.\n Right click to go to the previous page.\n You can choose weather you want to search for a bird or a plants on the next page.\n ";
                    writeParagraph(50,200,50,50);

                }

                // Choice page: header strip, blue left half for birds, green right half for
                // plants, and a white divider strip and white centre square over the middle; the
                // mouse listener tests these same rectangles, so moving one needs the matching
                // inBox change.
                private void paintBirdOrPlantPage(){
                    changeColor(yellow);
                    fillRect(0, 0, 786, 186);
                    changeColor(blue);
                    fillRect(0, 186,393,600);
                    changeColor(green);
                    fillRect(393,186,393,600);
                    drawImage("birdExample",0,393,373,393);
                    drawImage("flowerExample",413,393,373,393);
                    changeColor(white);
                    fillRect(293,393,200,200);
                    fillRect(373,186,40,600);
                    changeColor(purple);
                    fillRect(318,418,150,150);
                    changePlain(50);
                    changeColor(black);
                    writeString("Are you looking for a...",100,100);
                    writeString("Bird",120,300);
                    writeString("Plant",530,300);
                    if(eggCounter > 8) {
                        changePlain(20);
                        writeString("not an option",337,510);
                    }
                    else if(eggCounter < -8)
                        writeString("No",363,513);
                    else
                        writeString("Or",363,513);
                }
                // Question page. On a fresh arrival it loads the CSV, the answer codes and the
                // explanations and shows instructions on the right; on later repaints it shows the
                // explanation of the clicked row. Rows are drawn first and the header and Next box
                // last, so rows scrolled above 186 are hidden under the header.
                private void paintAnswerQuestionPage() {
                    if(lastPage != pageCount) {
                        String content = "";
                        // A Plant search reads flower.csv; any other value reads bird.csv.
                        String readWhom = searchingFor.equals("Plant") ? "flower" : "bird";
                        content = readFile(srcLocation + File.separator + readWhom + ".csv");
                        nameAns = new HashMap<>();
                        String[] contentSplitByLine = content.split("\n");
                        String firstLine = contentSplitByLine[0];
                        // Header line: the first cell is skipped and the rest are question names,
                        // e.g. name,has_crest,red_wings gives two questions.
                        questions = (firstLine.substring(firstLine.indexOf(",") + 1).split(","));
                        for (int i = 1; i < contentSplitByLine.length; i++) {
                            // Each data row is a name followed by yes, no or anything else per
                            // column, coded 1, -1 or 0; a row shorter than the header gives a
                            // shorter array, which compareIntArr handles by stopping at the
                            // shorter length.
                            String[] ans = contentSplitByLine[i].split(",");
                            int[] toIntAnswer = new int[ans.length - 1];
                            for (int j = 0; j < toIntAnswer.length; j++) {
                                String currentAnswer = ans[j + 1];
                                toIntAnswer[j] = currentAnswer.equals("yes") ? yes : (currentAnswer.equals("no") ? no : empty);
                            }
                            nameAns.put(ans[0], toIntAnswer);
                        }
                        // Answers are kept only when coming back from the match page (lastPage 4,
                        // pageCount 3, difference 1); arriving from the choice page (difference
                        // -1) starts every question at empty.
                        if (lastPage - pageCount != 1) {
                            userInputAns = new int[questions.length];
                            Arrays.fill(userInputAns, empty);
                        }

                        //get question explanation
                        questionExplanation = new HashMap<String, String>();
                        content = readFile(srcLocation + File.separator + "explanations.txt");

                        // Removes every carriage return so CRLF files split into the same keys and
                        // texts as LF files; i steps back because the next character shifts into
                        // position i.
                        for (int i = 0; i < content.length(); i++) {
                            if (content.substring(i, i + 1).equals("\r")) {
                                content = content.substring(0, i) + content.substring(i + 1);
                                i--;
                            }
                        }
                        // Each line is key, separator, text; anything after a second separator is
                        // dropped.
                        String[] splitContent = content.split("\n");
                        try {
                            for (String i : splitContent) {
                                // A line without the separator, an empty line included, throws on
                                // index 1 and is skipped with a message.
                                try {
                                    System.out.println(i.split(splitting)[0]);
                                    questionExplanation.put(i.split(splitting)[0], i.split(splitting)[1]);
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    System.out.println("check your explanation file, make sure there are no empty lines");
                                }

                            }
                        } catch (NullPointerException e) {
                            System.out.println("null point exception with question explanation");
                        }
                        // Instructions for a fresh arrival; later repaints replace them with
                        // question explanations.
                        changePlain(20);
                        paragraphThatNeedToWrite = "On this page answer the question showed below, you can navigating the page by scroll up and down. When you click the question the Color changes sequentially to red, then green, then back to white." +
                                "Red indicate that this feature is not observed, green means the feature is observed," +
                                "white indicating this feature is not applicable (eg. you only saw half of the flower and cannot determine the flower shape).";
                        writeParagraph(410, 250, 35, 25);
                    }
                    // First row to draw, from rows 100 px tall; e.g. scrollCounter -250 gives 2,
                    // so rows 2 to 8 are drawn and row 2 starts at 186 - 250 + 200 = 136, under
                    // the header. Seven rows cover the visible height.
                    int startFromWhichQuestion = -scrollCounter / 100;
                    startFromWhichQuestion = startFromWhichQuestion < 0 ? 0 : startFromWhichQuestion;
                    for (int i = 0; i < 7 && i + startFromWhichQuestion < userInputAns.length; i++) {
                        if (userInputAns[i + startFromWhichQuestion] == no)
                            changeColor(red);
                        else if (userInputAns[i + startFromWhichQuestion] == yes)
                            changeColor(green);
                        else
                            changeColor(white);
                        // Row top is 186 + scrollCounter + index*100, the mapping the click
                        // handler inverts; the label baseline sits 50 px below it.
                        fillRect(0, 186 + scrollCounter + (i + startFromWhichQuestion) * 100, panelWidth / 2, 100);
                        changeColor(black);
                        changePlain(20);
                        String needAdjust = questions[i + startFromWhichQuestion];
                        needAdjust = adjustString(needAdjust);
                        writeString(needAdjust, 30, 236 + (i + startFromWhichQuestion) * 100 + scrollCounter);
                    }
                    System.out.println("qe");
                    for (String i : questionExplanation.keySet()) {
                        System.out.println(i);
                    }
                    System.out.println("end qe");
                    // On a press the explanation shown is the one for the row under clickY,
                    // whichever half was clicked; since the wheel also writes clickY, scrolling
                    // after a press switches to the row under the pointer. An index outside
                    // questions throws and keeps the previous text.
                    if (pressedButton) {
                        try {
                            paragraphThatNeedToWrite = questionExplanation.get(questions[Math.floorDiv(clickY - scrollCounter - 186, 100)]);
                        } catch (IndexOutOfBoundsException IOOBE) {
                            System.out.println("no need to fix, too lazy to do more ifs");
                        }
                    }
                    try {
                        // A text whose part from the first "." on is ".png" is drawn as the image
                        // named by its stem; any other text is drawn by writeParagraph. With no "."
                        // the call is substring(-1), which throws; a null text throws
                        // NullPointerException. The catch blocks then draw it the same way,
                        // putting a fallback message in place of null.
                        if (lastPage == pageCount && paragraphThatNeedToWrite.substring((paragraphThatNeedToWrite.indexOf("."))).equals(".png")) {
                            drawImage(paragraphThatNeedToWrite.substring(0, paragraphThatNeedToWrite.indexOf(".")), 391, 186, 395, 599);
                            //will have a png in exp txt, use substring
                        } else if (lastPage == pageCount) {
                            writeParagraph(390, 250, 23, 50);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        System.out.println("index out of bound exception");
                        writeParagraph(390, 250, 23, 50);
                    } catch (NullPointerException e) {
                        System.out.println("cannot find the png");
                        writeParagraph(390, 250, 23, 50);
                    }

                    if(searchingFor.equals("Bird")) {
                        changeColor(blue);
                    }else
                        changeColor(green);
                    fillRect(0, 0, 786, 186);
                    // This Next box must match the inBox test in the mouse listener, which starts
                    // the matching when it is clicked.
                    fillRect(panelWidth/2, 685,394,100);
                    changePlain(50);
                    changeColor(black);
                    writeString("Does the "+searchingFor+"...", 180, 120);
                    writeString("Next",492,735);
                }
                // Labels containing a dot are left unchanged; others lose the marker and what
                // follows it and get underscores turned into spaces, e.g. red_wings___1___b
                // becomes red wings.
                private String adjustString(String needAdjust){
                    if(needAdjust.indexOf(".") == -1){
                        needAdjust = needAdjust.indexOf(ignoreFollowing) == -1 ? needAdjust : needAdjust.substring(0, needAdjust.indexOf(ignoreFollowing));
                        needAdjust = needAdjust.indexOf("_") == -1 ? needAdjust : needAdjust.replaceAll("_", " ");
                    }

                    return needAdjust;
                }
                // Match page: rows 200 px tall from sortedList, up to four starting at
                // -scrollCounter/200, each with the name, the picture stored under that name and
                // the score; the header is painted last to cover rows scrolled above 186.
                private void paintMatchPage(){
                    int startFromWhichMatch = -scrollCounter /200;
                    startFromWhichMatch = startFromWhichMatch <0?0:startFromWhichMatch;
                    for(int i = 0; i<4&&i+startFromWhichMatch<sortedList.length;i++) {
                        changeColor(black);
                        drawRect(0, 186+scrollCounter+(i+startFromWhichMatch)*200, 242, 200);
                        drawRect(242, 186+scrollCounter+(i+startFromWhichMatch)*200, 200, 200);
                        drawRect(442, 186+scrollCounter+(i+startFromWhichMatch)*200, 342, 200);
                        drawImage(sortedList[i + startFromWhichMatch], 242, 186+scrollCounter+(i+startFromWhichMatch)*200, 200, 200);
                        changePlain(15);
                        writeString(sortedList[i + startFromWhichMatch], 30, 286 + (i + startFromWhichMatch)*200+scrollCounter);
                        writeString(nameLikelihood.get(sortedList[i + startFromWhichMatch]) + "", 450, 286 +(i+ startFromWhichMatch)*200+scrollCounter);
                    }

                    if(searchingFor.equals("Bird")) {
                        changeColor(blue);
                    }else
                        changeColor(green);
                    fillRect(0, 0, 786, 186);
                    changePlain(45);
                    changeColor(black);
                    writeString("name", 50, 120);
                    writeString("picture", 260, 120);
                    writeString("likelihood rate", 460, 120);
                }
                // Result page for answerWhichAnswer: its picture on the left and its explanation
                // beside it, both moved by scrollCounter; a name with no explanation shows
                // writeParagraph's fallback text.
                private void paintResultPage(){
                    if(searchingFor.equals("Bird")) {
                        changeColor(blue);
                    }else
                        changeColor(green);
                    fillRect(0, 0, 786, 186);
                    changePlain(20);
                    changeColor(black);
                    paragraphThatNeedToWrite = questionExplanation.get(answerWhichAnswer);
                    writeParagraph(300,186+60+scrollCounter,30,30);
                    drawImage(answerWhichAnswer,0,186+scrollCounter,300,300);
                    changePlain(50);
                    writeString(answerWhichAnswer, 280, 120);
                }
                
                private void drawRect(int x, int y, int width, int height) {
                    graphics.drawRect(x, y, width, height);
                }
                // Reads the file into a String with the platform default charset, in chunks of up
                // to 1 MiB while available() reports bytes; an IOException prints a message and
                // returns whatever had been read.
                private String readFile(String location){
                    String ans = "";
                    try {
                        FIS = new FileInputStream(location);
                        while (FIS.available() != 0) {
                            byte[] read = new byte[Math.min(FIS.available(), 1 * 1024 * 1024)];
                            FIS.read(read);
                            ans += new String(read);
                        }
                        FIS.close();
                    } catch (IOException e) {
                        System.out.println("problem with finding explanation txt:" + e);
                    }
                    return ans;
                }
                // Draws the picture for imageName scaled to the box. A name not in the map prints
                // a message and draws nothing; a mapped path that no longer exists draws the
                // error404 picture instead. The file is decoded again on every call.
                private void drawImage(String imageName,int x,int y,int width,int height){
                    System.out.println(imageName);
                    if(imageLocation.get(imageName) != null) {
                        try {
                            if (new File(imageLocation.get(imageName)).exists()) {
                                graphics.drawImage(ImageIO.read(new File(imageLocation.get(imageName))), x, y, width, height, this);
                            } else {
                                graphics.drawImage(ImageIO.read(new File(imageLocation.get("error404"))), x, y, width, height, this);
                            }
                        }catch (IOException e){
                            System.out.println("cannot find file");
                        }
                    }
                    else{
                        System.out.println(imageName+"got some problems, do not seems to exists");
                    }

                }
                // Greedy word wrap. Each line takes words while its length plus the next word and
                // one space stays within length characters; a longer word stands alone on its line.
                // Lines are dy apart and start 40 px right of x. A word ending in "\n", such as
                // "page.\n", ends the line early.
                private void writeParagraph(int x, int y,int length, int dy){
                    // A null text, such as a missing explanation key, is replaced so the page
                    // still shows a message; the replacement stays in the field for later calls.
                    if(paragraphThatNeedToWrite == null){
                        paragraphThatNeedToWrite = "sorry we cannot find this text, please ask for the newest update";
                    }
                    String nextLine = "";
                    int yCo = y;
                    String[] subEach = paragraphThatNeedToWrite.split(" ");
                    int wordCounter = 0;
                    for(;wordCounter<subEach.length;) {
                        // nextLine.isEmpty() lets a word longer than length start a line alone, so
                        // each outer pass takes at least one word and the loop ends. E.g. length
                        // 23: green means the is 16 characters with trailing spaces; adding
                        // feature gives 16 + 7 + 1 = 24 > 23, so feature starts the next line.
                        for (; wordCounter < subEach.length && (nextLine.isEmpty() || nextLine.length() + subEach[wordCounter].length() + 1 <= length); ) {
                            nextLine += subEach[wordCounter] + " ";
                            wordCounter++;
                            if (subEach[wordCounter - 1].endsWith("\n")) {
                                break;
                            }
                        }
                        writeString(nextLine, x+40, yCo);
                        nextLine = "";
                        yCo += dy;
                    }
                }
                private void fillOval(int x, int y, int width, int height){
                    graphics.fillOval(x, y, width, height);
                }
                public void fillRect(int x, int y, int width, int height){
                    graphics.fillRect(x, y, width, height);
                }
                private void writeString(String text, int x, int y){
                    graphics.drawString(text, x, y);
                }
                private void changeColor(Color c){graphics.setColor(c);}
                private void changeFont(Font f){graphics.setFont(f);}
                // Keeps the current font's face name and sets plain style with the given size, so
                // a face chosen by changeFont carries over within the same paint.
                private void changePlain(int size){
                    Font formerFont = graphics.getFont();
                    graphics.setFont(new Font(formerFont.getFontName(),Font.PLAIN,size));
                }
                private void changeBold(int size){
                    Font formerFont = graphics.getFont();
                    graphics.setFont(new Font(formerFont.getFontName(),Font.BOLD,size));
                }
            };

            // Handles left (BUTTON1) and right (BUTTON3) presses; any other button returns with
            // pressedButton false and nothing else changed. Right-click goes back one page on
            // every page after the cover, while left-click acts per page. lastPage is saved before
            // the switch, and one repaint follows each accepted press.
            panel.addMouseListener(new MouseAdapter(){
                @Override
                public void mousePressed(MouseEvent e) {
                    pressedButton = false;
                    if(e.getButton() != MouseEvent.BUTTON3 && e.getButton() != MouseEvent.BUTTON1)
                        return;
                    pressedButton = true;
                    boolean repaint = true;
                    clickX = e.getX();
                    clickY = e.getY();
                    lastPage = pageCount;
                    switch(pageCount){
                        // The cover advances on either button.
                        case frontCover:
                            pageCount++;
                            break;
                        case explainPage:
                            if(e.getButton() == MouseEvent.BUTTON3) {
                                pageCount--;
                                scrollCounter = 0;
                            }
                            else {
                                pageCount++;
                                // Entering the choice page resets eggCounter so the centre label
                                // starts as Or.
                                eggCounter = 0;
                                scrollCounter = 0;
                            }
                            break;
                        case birdOrPlantPage:
                            if(e.getButton() == MouseEvent.BUTTON3) {
                                pageCount--;
                                scrollCounter = 0;
                            } else if (inBox(293, 393, 200, 200) || inBox(373, 186, 40, 600)) {
                                if (inBox( 318, 418, 150, 150))
                                    eggCounter += (int) (Math.random() * 3) - 1;
                            }else if (inBox(0, 186, 393, 600)) {
                                searchingFor = "Bird";
                                pageCount++;
                            } else if (inBox(393, 186, 393, 600)) {
                                searchingFor = "Plant";
                                pageCount++;
                            }
                            break;
                        case answerQuestionPage:
                            if(e.getButton() == MouseEvent.BUTTON3) {
                                pageCount--;
                                scrollCounter = 0;
                            }
                            else {
                                if(clickX < panelWidth/2) {
                                    try{
                                        // Row index is (clickY - 186 - scrollCounter) / 100, rounded
                                        // down. For example, clickY 450 with scrollCounter -200 gives
                                        // 4. An index past the last question, or a negative one
                                        // from a click above the first row, throws and is caught below.
                                        userInputAns[Math.floorDiv(clickY - 186 - scrollCounter, 100)] -= 1;
                                        // Cycles the clicked row empty, no, yes, empty:
                                        // subtracting one turns 0 into -1 and 1 into 0, while -1
                                        // becomes -2, which is replaced by yes.
                                        if (userInputAns[Math.floorDiv(clickY - 186 - scrollCounter, 100)] == -2)
                                            userInputAns[Math.floorDiv(clickY - 186 - scrollCounter, 100)] = yes;
                                    }catch (IndexOutOfBoundsException IOOBE){
                                        System.out.println("out of bound, too lazy to fix");
                                    }
                                }
                                // Scores every name against userInputAns, then fills sortedList by
                                // repeatedly taking the highest score not yet placed; with equal
                                // scores the name met first in HashMap iteration stays, so the
                                // order of ties is unspecified.
                                if(inBox(panelWidth / 2, 685, 394, 100)) {
                                    nameLikelihood = new HashMap<>();
                                    //answer comparing
                                    for (String i : nameAns.keySet())
                                        nameLikelihood.put(i, compareIntArr(nameAns.get(i), userInputAns));

                                    sortedList = new String[nameLikelihood.keySet().size()];

                                    for (int j = 0; j < nameLikelihood.keySet().size(); j++) {
                                        // The empty string marks that no candidate is held yet for
                                        // this slot.
                                        String max = "";
                                        for (String i : nameLikelihood.keySet()) {
                                            if (contain(i, sortedList))
                                                continue;
                                            if (max.equals("")) {
                                                max = i;
                                                continue;
                                            } else {
                                                if (nameLikelihood.get(i) > nameLikelihood.get(max))
                                                    max = i;
                                            }
                                        }
                                        // Reset so the match page opens at its top.
                                        scrollCounter = 0;
                                        sortedList[j] = max;
                                    }
                                    pageCount++;
                                }
                            }
                            break;
                        case matchPage:
                            System.out.println(e.getButton());
                            if(e.getButton() == MouseEvent.BUTTON3) {
                                pageCount--;
                                scrollCounter = 0;
                            }
                            else
                                try{
                                    // Clicking a row opens its result. For example, clickY 300
                                    // with scrollCounter -200 gives (300 - 186 + 200) / 200 = 1;
                                    // a click on the header rounds down to -1 and opens nothing.
                                    answerWhichAnswer = sortedList[Math.floorDiv(clickY-186-scrollCounter, 200)];
                                    pageCount++;
                                    scrollCounter = 0;
                                }catch (IndexOutOfBoundsException IOOBE){
                                    System.out.println("out of bound, too lazy to fix");
                                }


                            break;
                        case resultPage:
                            if(e.getButton() == MouseEvent.BUTTON3) {
                                pageCount--;
                                scrollCounter = 0;
                            }
                            break;
                        default:
                    }
                    if(repaint)
                        repaint();

                }
                // Linear search for value, skipping the null slots of a partly filled sortedList;
                // prints the result on each call.
                private boolean contain(String value, String[] array){
                    boolean contains = false;
                    for(String i: array){
                        if(i!=null&&i.equals(value)) {
                            contains = true;
                            break;
                        }
                    }
                        System.out.println(contains);
                    return contains;
                }
                // Score is the count of positions, up to the shorter length, where both arrays
                // hold the same non-empty code; e.g. [1,-1,0] against [1,1,0] scores 1, since the
                // zeros count for nothing and -1 differs from 1.
                private int compareIntArr(int[] a, int[] b){
                    int rate = 0;
                    for(int i = 0; i<a.length&&i<b.length;i++){
                        rate += a[i]==b[i]&&a[i]!=empty?1:0;
                    }return rate;

                }
                // True only for points strictly inside the box; a click exactly on an edge counts
                // as outside.
                private boolean inBox(int x, int y, int width, int height){
                    return clickX<x+width&&clickX>x&&clickY<y+height&&clickY>y;
                }
            });

            // Scrolls only on the three list pages and only with the pointer below the 186 px
            // header. Each event moves scrollCounter by scrollAmount times 4, downward rotation
            // making it more negative, so a scroll amount of 3 moves content up 12 px. The offset
            // is capped at 0 with no lower bound.
            panel.addMouseWheelListener(new MouseWheelListener() {
                @Override
                public void mouseWheelMoved(MouseWheelEvent e) {
                    boolean repaint = false;
                    clickY = e.getY();
                    int scrollAmount = e.getScrollAmount();
                    if((pageCount == answerQuestionPage||pageCount == matchPage||pageCount == resultPage) && e.getY() > 186){
                        repaint = true;
                        scrollAmount *= (e.getPreciseWheelRotation() > 0 ?  -4 : 4);
                        scrollCounter += scrollAmount;
                    }
                    if(scrollCounter > 0)
                        scrollCounter = 0;
                    if(repaint)
                        repaint();

                }
            });

            panel.setSize(800, 800);
            this.setSize(800, 800);
            this.add(panel);
            setTitle("Meadow Bird&Plant ID");
        }catch(NullPointerException e){
            System.out.println(e + "main");
        }
    }
}
