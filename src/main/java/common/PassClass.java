package common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class PassClass {
    /**
     * Expected passwords, indexed by the number passed to checkpass.
     */
    private static String[] pass = {"YOUR_PASSWORD_HERE"};
    @SuppressWarnings("static-access")
	private static String passwordFilePath = System.getProperty("user.home")+"\\password.csv";
	/**
	 * Returns null when a line longer than 10 characters in the password file equals
	 * pass[parPass]; otherwise it returns a message. The message says to set a password if no such
	 * line exists, that the password differs if one does, or reports a missing or unreadable file.
	 */
	public String checkpass(int parPass){
		String ret = "パスワードを設定してください";
		String thisLine = "";
		
		try {
			BufferedReader br = new BufferedReader(new FileReader(passwordFilePath));
			while((thisLine = br.readLine()) != null) {
				if(thisLine.length() > 10){
					if(thisLine.compareTo(pass[parPass]) == 0) { ret = null; return(ret); }
					else ret = "パスワードが違います";
				}
			}
			
		}catch(FileNotFoundException e ) { 
			ret = "パスワードファイル["+passwordFilePath+"]が見つかりません";
		}catch(IOException e){ 
			ret = "パスワードファイル読み込み時にエラーが発生しました。";
		}
		return(ret);	}
	/**
	 * Appends the text as a new line, creating the file if needed; returns 0 on success and 1 when
	 * the file cannot be opened.
	 */
	public int makepass(String parPass){
		int ret = 1;
		PrintWriter pw;
		
		try {
			pw = new PrintWriter(new BufferedWriter(new FileWriter(passwordFilePath, true)));
		} catch (IOException e) {
			e.printStackTrace();
			return(ret);
		}
		pw.println(parPass);
		pw.close();
		return(0);
	}
}
