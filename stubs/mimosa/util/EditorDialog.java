/*
 * Stand-in for the host platform's mimosa.util package: a plain replacement, not the real class.
 */
package mimosa.util;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A modal dialog around an editor; OK closes it only when the editor stores its values. Closing
 * disposes the window, and showing it again builds it anew.
 */
public class EditorDialog extends JDialog {
	private boolean accepted;

	public EditorDialog(Frame owner, final ObjectEditor editor) {
		super(owner, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(editor, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			if (editor.validateAndStore()) {
				accepted = true;
				dispose();
			}
		});
		cancel.addActionListener(e -> {
			accepted = false;
			dispose();
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/** Shows the dialog until it closes; true when it closed by OK. */
	public static boolean showNewDialog(EditorDialog dialog) {
		dialog.accepted = false;
		dialog.pack();
		dialog.setVisible(true);
		return dialog.accepted;
	}
}
