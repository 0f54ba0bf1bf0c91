package space;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Finds and drives the widgets of a window, as a user would. */
class SwingHelper {
	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> res = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				res.add(type.cast(c));
			}
			if (c instanceof Container) {
				res.addAll(all((Container) c, type));
			}
		}
		return res;
	}

	/** The buttons and boxes labelled text, in the order of the window. */
	static List<AbstractButton> buttons(Container root, String text) {
		return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).toList();
	}

	static AbstractButton button(Container root, String text) {
		return buttons(root, text).get(0);
	}

	static JFrame show(Component content) {
		JFrame frame = new JFrame();
		frame.add(content);
		frame.pack();
		frame.setVisible(true);
		return frame;
	}

	/** Disposes every window, on the event thread. */
	static void closeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** The visible dialog with the title, waited for. */
	static JDialog dialog(String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Opens the colour chooser of the button, chooses the colour and presses OK. Buttons that close
	 * a window are pressed on the event thread.
	 */
	static void chooseColor(AbstractButton opener, String title, Color color) throws Exception {
		SwingUtilities.invokeLater(opener::doClick);
		JDialog chooser = dialog(title);
		all(chooser, JColorChooser.class).get(0).setColor(color);
		SwingUtilities.invokeAndWait(button(chooser, "OK")::doClick);
	}

	/** Runs the call, which shows a message, and returns the message with the call's result. */
	static <T> Object[] withMessage(Callable<T> call) throws Exception {
		Future<T> result = CompletableFuture.supplyAsync(() -> {
			try {
				return call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		JDialog message = dialog("Message");
		Object text = all(message, JOptionPane.class).get(0).getMessage();
		SwingUtilities.invokeAndWait(button(message, "OK")::doClick);
		return new Object[] {text, result.get()};
	}
}
