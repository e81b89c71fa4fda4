/*
 * Keeps an in-memory list of text lines, loaded from a file when built, appended to with date or
 * elapsed-time prefixes, copied into a Swing list model and written back by save. startTime, set
 * at creation or by resetTimer, is the zero point of the elapsed-time prefixes, and nothing
 * reaches disk until save runs.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;

public class TextLog {
	
	protected String path;
	
	protected ArrayList<String> lines = new ArrayList<String>();
	
	protected long startTime = System.currentTimeMillis();
	
	private static final String[] strings = decode(new String[] { 
			"",
			"",
			"",
			});

	// XOR-decodes the stored strings
	private static String[] decode(String[] encoded) {
		int[] key = { 81, 110, 121, 125, 16 };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char) (chars[j] ^ key[j % 5]);
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
	
	public void resetTimer() {
		
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * A missing file leaves the list empty; a read error is reported, and lines read before it
	 * stay loaded.
	 */
	public TextLog(String path) { try {
		this.path = path;
		
		//if no file already exists, no lines will be loaded.
		if (!FileUtils.exists(this.path)) return;
		
		try (BufferedReader br = new BufferedReader(new FileReader(this.path))) {
			
			String line = br.readLine();
			
			while (line != null) {
				lines.add(line);
				
				line = br.readLine();
				
				if (AppState.stopped) return;
			}
		}
		
	} catch (Exception ex) { ErrorLog.report(ex); } }

	/**
	 * Replaces the model's contents with the current lines in order.
	 */
	public void fillModel(DefaultListModel<String> model) { try {
		model.clear();
		
		for (String line : lines) {
			model.addElement(line);
			
			if (AppState.stopped) return;
		}
	} catch (Exception ex) { ErrorLog.report(ex); } }
	
	public String getPath() {
		
		return path;
	}
	
	public void addLine(String line) {
		try {
			lines.add(line);
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}
	
	public void addDated(String line) {
		try {
			String prefix = new Date().toString();
			
			lines.add(prefix + strings[1] + line);
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}
	
	public void addTimed(String line) {
		try {
			// Elapsed whole seconds since startTime, truncated: 125400 ms gives 125 before
			// TimeFormat formats it.
			String prefix = TimeFormat.formatSeconds((int)((System.currentTimeMillis() - startTime) / 1000));
			
			lines.add(prefix + strings[0] + line);
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}
	
	/**
	 * Same prefix as addTimed, but strings[2] is added as its own line before the entry to start a
	 * section.
	 */
	public void addSection(String line) {
		try {
			String prefix = TimeFormat.formatSeconds((int)((System.currentTimeMillis() - startTime) / 1000));
			String combined = prefix + strings[0] + line;
			
			lines.add(strings[2]);
			lines.add(combined);
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}
	
	public void addDatedSection(String line) {
		try {
			String prefix = new Date().toString();
			String combined = prefix + strings[1] + line;
			
			lines.add(strings[2]);
			lines.add(combined);
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}
	
	/**
	 * FileWriter replaces any existing file, so each save writes the full list; stopping midway
	 * leaves a file with only the lines written so far.
	 */
	public void save() { try (BufferedWriter bw = new BufferedWriter(new FileWriter(path))) {
		
		for (String line : lines) {
			bw.write(line);
			
			bw.newLine();
			
			if (AppState.stopped) return;
		}
	} catch (Exception e) { ErrorLog.report(e); } }
}
