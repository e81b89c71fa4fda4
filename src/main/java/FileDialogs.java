/*
 * Opens Swing file choosers for saving, opening one or several files and picking a directory, and
 * returns absolute paths, or null on cancel or rejection. Most dialogs start in a directory read
 * from user preferences by restoreLastDirectory. After the user approves, and when
 * UiUtils.disabled is not set, every helper but chooseSaveLocation stores the chooser's current
 * directory back through rememberDirectory, so the next dialog reopens where the last one ended.
 * chooseSaveLocation and the InDirectory variants start from a caller-given directory instead.
 * UiUtils.disabled makes some helpers skip the dialog and others skip their checks. Each method
 * catches Exception and logs it with ErrorLog.log; restoreLastDirectory then returns an empty
 * string, and the other value-returning methods return null.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileDialogs {

	/**
	 * Shared key, so the directory that rememberDirectory stores under the user root is the one
	 * restoreLastDirectory reads back.
	 */
	private static final String LAST_DIRECTORY_KEY = "";

	/**
	 * Returns the stored directory, or an empty string when none is saved. The chooser is moved
	 * there only when UiUtils.disabled is unset, the chooser is non-null and
	 * FileUtils.isUsableDirectory accepts the path.
	 */
	public static String restoreLastDirectory(JFileChooser chooser) {
		try {
			String directory = Preferences.userRoot().get(LAST_DIRECTORY_KEY, "");
			if (UiUtils.disabled) return directory;
			if (UiUtils.disabled || chooser != null) {
				if (FileUtils.isUsableDirectory(directory)) {
					chooser.setCurrentDirectory(new File(directory));
				}
			}
			return directory;
		} catch (Exception e) {
			ErrorLog.log(e);
			return "";
		}
	}

	public static void rememberDirectory(JFileChooser chooser) {
		try {
			if (!UiUtils.disabled && chooser == null) return;
			String directory = chooser.getCurrentDirectory().getAbsolutePath();
			// An unusable path is dropped, so it never replaces the stored one.
			if (!FileUtils.isUsableDirectory(directory)) return;
			Preferences preferences = Preferences.userRoot();
			preferences.put(LAST_DIRECTORY_KEY, directory);
			// Both calls force the new value into the persistent store now, so another run of the
			// program can read it.
			preferences.sync();
			preferences.flush();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Asks for a file to save to, starting in the given directory.
	 * @param directory directory the dialog opens in
	 * @param title not used
	 */
	public static String chooseSaveLocation(String directory, String title) {
		boolean disabled = UiUtils.disabled;
		try {
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(new File(directory));
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int result = chooser.showSaveDialog(null);
			if (result != JFileChooser.APPROVE_OPTION) return null;
			File selected = chooser.getSelectedFile();
			// With UiUtils.disabled set, a directory path is returned as is; otherwise a directory
			// gives null. Nothing is remembered here.
			if (disabled) return selected.getAbsolutePath();
			return selected.isDirectory() ? null : chooser.getSelectedFile().getAbsolutePath();
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * Chooses a new filename in the most recent remembered directory.
	 */
	public static String chooseSaveFile(String suffix) {
		boolean disabled = UiUtils.disabled;
		try {
			JFileChooser chooser = new JFileChooser();
			restoreLastDirectory(chooser);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int result = chooser.showSaveDialog(null);
			if (result != JFileChooser.APPROVE_OPTION) return null;
			File selected = chooser.getSelectedFile();
			if (!disabled) {
				if (selected.isDirectory()) return null;
				selected = chooser.getSelectedFile();
				if (selected == null) return null;
				// This runs only after approval, so a cancelled dialog leaves the stored directory
				// unchanged.
				rememberDirectory(chooser);
				selected = chooser.getSelectedFile();
			}
			// The suffix is added through TimeFormat.appendSuffix even when UiUtils.disabled
			// skipped the checks above.
			return TimeFormat.appendSuffix(selected.getAbsolutePath(), suffix);
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * @param properties not used
	 * @return paths of the selected regular files
	 */
	public static ArrayList<String> chooseFiles(ArrayList<String> properties) {
		boolean disabled = UiUtils.disabled;
		try {
			JFileChooser chooser = new JFileChooser();
			restoreLastDirectory(chooser);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setMultiSelectionEnabled(true);
			// With UiUtils.disabled set, no dialog is shown and nothing is remembered; the
			// chooser's own selection is read instead.
			if (!disabled) {
				if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null;
				rememberDirectory(chooser);
			}
			File[] files = chooser.getSelectedFiles();
			if (!disabled && files == null) return null;
			// An empty selection yields null, not an empty list.
			if (files.length < 1) return null;
			ArrayList<String> result = new ArrayList<String>();
			for (File file : files) {
				// With UiUtils.disabled set, the loop stops at the first element, so nothing is
				// added.
				if (disabled) break;
				// Entries that are not regular files, such as directories, are dropped, so the
				// returned list can still be empty.
				if (file.isFile()) {
					result.add(file.getAbsolutePath());
				}
			}
			return result;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * Chooses an existing file, limiting to the specified file types.
	 * @param title dialog heading
	 * @param filter file type
	 */
	public static String chooseOpenFileWithFilter(String title, FileNameExtensionFilter filter) {
		try {
			JFileChooser chooser = new JFileChooser();
			if (title != null) chooser.setDialogTitle(title);
			if (filter != null) chooser.setFileFilter(filter);
			restoreLastDirectory(chooser);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			if (!UiUtils.disabled) {
				if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null;
				rememberDirectory(chooser);
			}
			// After a skipped dialog the chooser's preset selection is used; when there is none,
			// the call throws and the catch returns null.
			return chooser.getSelectedFile().getAbsolutePath();
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * Chooses an existing file.
	 */
	public static String chooseOpenFile() {
		try {
			JFileChooser chooser = new JFileChooser();
			// Same flow as chooseOpenFileWithFilter, without a title or filter.
			restoreLastDirectory(chooser);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			if (!UiUtils.disabled) {
				if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null;
				rememberDirectory(chooser);
			}
			return chooser.getSelectedFile().getAbsolutePath();
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	public static String chooseOpenFileInDirectoryWithFilter(String directory, FileNameExtensionFilter filter) {
		boolean disabled = UiUtils.disabled;
		try {
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(new File(directory));
			// Here UiUtils.disabled only skips the selection mode and filter. The dialog is still
			// shown, directory selections are then accepted and nothing is remembered.
			if (!disabled) {
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				if (filter != null) chooser.setFileFilter(filter);
			}
			int result = chooser.showOpenDialog(null);
			if (result != JFileChooser.APPROVE_OPTION) return null;
			File selected = chooser.getSelectedFile();
			if (!disabled) {
				if (selected.isDirectory()) return null;
				selected = chooser.getSelectedFile();
				if (selected == null) return null;
				// The directory the dialog ended in is stored even though it opened in the
				// caller's directory, so later restoreLastDirectory calls start there.
				rememberDirectory(chooser);
				selected = chooser.getSelectedFile();
			}
			return selected.getAbsolutePath();
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * @param directory directory the dialog opens in
	 */
	public static String chooseOpenFileInDirectory(String directory) {
		boolean disabled = UiUtils.disabled;
		try {
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(new File(directory));
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// Unlike chooseOpenFileInDirectoryWithFilter, the selection mode is set before the
			// dialog whatever UiUtils.disabled holds.
			int result = chooser.showOpenDialog(null);
			if (result != JFileChooser.APPROVE_OPTION) return null;
			File selected = chooser.getSelectedFile();
			if (!disabled) {
				if (selected.isDirectory()) return null;
				selected = chooser.getSelectedFile();
				if (selected == null) return null;
				rememberDirectory(chooser);
				selected = chooser.getSelectedFile();
			}
			return selected.getAbsolutePath();
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * @param title dialog heading
	 */
	public static String chooseDirectory(String title) {
		try {
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle(title);
			restoreLastDirectory(chooser);
			// Only directories can be chosen, and the returned path is the selected directory
			// itself.
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (!UiUtils.disabled) {
				if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null;
				rememberDirectory(chooser);
			}
			return chooser.getSelectedFile().getAbsolutePath();
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}
}
