/*
 * Drives the password screens: PassSet writes the typed text to password.csv in the home folder,
 * and PassClass.checkpass reads that file and returns a message naming what is wrong.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static common.SwingTestSupport.deleteHome;
import static common.SwingTestSupport.find;
import static common.SwingTestSupport.home;
import static common.SwingTestSupport.onEdt;
import static common.SwingTestSupport.runOnEdt;

import java.awt.BorderLayout;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PassTest {
	@AfterEach
	void cleanUp() throws Exception {
		// Each test ends with no frames and no password file, so the next one starts from a
		// missing file.
		SwingTestSupport.disposeFrames();
		deleteHome("password.csv");
	}

	@Test
	void passSetAppendsTypedLineAndRefusesEmptyField() throws Exception {
		deleteHome("password.csv");
		PassSet frame = onEdt(PassSet::new);
		JTextField field = find(frame.getContentPane(), JTextField.class, f -> true);
		JButton button = find(frame.getContentPane(), JButton.class, b -> true);
		// The status message is the label laid out at BorderLayout.SOUTH.
		JLabel bottom = (JLabel) ((BorderLayout) frame.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);

		runOnEdt(button::doClick);
		assertEquals("パスワードを入力してください。", bottom.getText());
		// An empty field gives the prompt and must not create the file.
		assertFalse(home("password.csv").exists());

		runOnEdt(() -> {
			field.setText("typed-entry");
			button.doClick();
		});
		assertEquals("パスワードの設定が完了しました。", bottom.getText());
		// The typed text becomes the file's only line.
		assertEquals(List.of("typed-entry"), Files.readAllLines(home("password.csv").toPath()));
	}

	@Test
	void checkpassNamesMissingFileAndRefusesOtherPasswords() throws Exception {
		deleteHome("password.csv");
		assertEquals("パスワードファイル[" + home("password.csv").getPath() + "]が見つかりません", new PassClass().checkpass(0));

		Files.write(home("password.csv").toPath(), List.of("short"));
		// Two wrong contents give two messages: "short" asks for a password to be set, while a
		// longer different one is refused as wrong.
		assertEquals("パスワードを設定してください", new PassClass().checkpass(0));

		Files.write(home("password.csv").toPath(), List.of("a-different-password"));
		assertEquals("パスワードが違います", new PassClass().checkpass(0));
	}
}
