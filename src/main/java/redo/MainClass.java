/*
 * Shows a BoardFrame window, set so that closing it ends the program.
 */
package redo;

import javax.swing.JFrame;

public class MainClass {

	String root = System.getProperty("user.dir");

	public static void main(String[] args) {
		BoardFrame nestFrame = new BoardFrame();
		nestFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		nestFrame.setVisible(true);
	}

}
