/*
 * Launches the game from the launcher intent and prints the decor view tree depth first, two
 * spaces deeper per level. Each line shows a view's class, its laid-out size and, for text views,
 * the quoted text.
 */
package com.talridex.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: the launcher intent opens GameActivity under Robolectric (the host), with the platform server
 * stand-in running, and what the screen shows is printed. Run it with the README's start command.
 */
public class Launch extends AppTest {
	@Test
	public void start() {
		GameActivity game = launch();
		System.out.println("== " + game.getClass().getName() + " ==");
		print(game.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// Text is printed for TextView and its subclasses, such as buttons; other views print only
		// their size.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Width and height are those after setup's layout, and 0x0 for a view that was never laid
		// out.
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
