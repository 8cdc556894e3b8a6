/*
 * Plans a driving tour in the background: it checks the route table, geocodes every address,
 * orders the stops by repeatedly picking the unvisited stop with the shortest driving distance
 * from the current one, then draws the route as a static map image and writes three CSV files.
 * doInBackground drives every step, with tmpKeiroTable as the working copy and keiroResultTable as
 * the ordered result. Row 0 is the start and row 1 the goal; column 1 holds the address, 2 the
 * next address, 3 and 4 distance and time text, 5 and 6 latitude and longitude, and 7 the visited
 * mark. The HTTP helpers return pipe-separated strings that callers split, and several of them
 * share the htmlReadRet field.
 */
package mimedex;

import common.GisEdt;
import common.GisTableModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

/**
 * Runs the whole plan off the calling thread; every return from doInBackground is null, and done()
 * puts the button back afterwards.
 */
public class GetGisWorkerGoogle extends SwingWorker<Object, Object> {
	
	private JButton buttonGo;
	/**
	 * Table the user edits; only read, plus written to GisTmp.csv at the end.
	 */
	private GisTableModel keiroTable;
	/**
	 * Working copy that gets geocoded, visited marks and per-leg distance and time.
	 */
	private GisTableModel tmpKeiroTable;
	/**
	 * Stops in visiting order: start, goal, then each picked stop in the order chosen.
	 */
	private GisTableModel keiroResultTable;
	private JTextArea jTextAreaKeiro;
	
	/**
	 * Last HTTP result string, shared by directionsHpRead, gisKeiroSerch, geocodingHpRead, the
	 * last-leg code and the error lambda in doInBackground, so each new request overwrites it.
	 */
	private String htmlReadRet = "";

	/**
	 * Six decimals, so a centre latitude of 35.25 is written as "35.250000".
	 */
	private DecimalFormat df2 = new DecimalFormat("#0.000000"); 

	/**
	 * The three CSV paths are built with a backslash separator under the user's home directory.
	 */
	private String gisFilePath = System.getProperty("user.home")  + "\\GisTmp.csv";
	private String tmpGisFilePath = System.getProperty("user.home") + "\\GisWork.csv";
	private String gisResultFilePath = System.getProperty("user.home") + "\\GisResult.csv";
	private GisMapDisp mapDisp = null;

	/**
	 * Held as fields rather than locals so the error lambdas in doInBackground can read serchPoint
	 * when they run.
	 */
	private int serchPoint;	
	private int serchStartPoint = 0;
	private int serchEndPoint = 0;
	/**
	 * Row index of the stop most recently picked; the last leg starts from it.
	 */
	private int distPoint = 0;
	/**
	 * Number of rows after validation; the ordering loop runs keiroCount − 2 times, once per stop.
	 */
	private int keiroCount = 0;

	/**
	 * Blank eight-column row that copyGisTable appends before filling cells.
	 */
	private String[][] keiroTableParData =  
		{{"","","","","","","",""}};

	/**
	 * Overwritten by every successful static map download.
	 */
	private String jpegFilePath = System.getProperty("user.home") + "\\GisMap.jpg";
	
	/**
	 * Only stores the references; no request is made until the worker is executed.
	 */
	public GetGisWorkerGoogle(JButton button,  GisTableModel par_keiroTable,
							  GisTableModel par_tmpkeiroTable,
							  GisTableModel par_keiroResultTable, 
							  JTextArea par_jTextAreaKeiro
				   ) {
		keiroTable = par_keiroTable;
		tmpKeiroTable = par_tmpkeiroTable;
		keiroResultTable = par_keiroResultTable;
		buttonGo = button;
		jTextAreaKeiro = par_jTextAreaKeiro;
		mapDisp = null;
	}
	
	/**
	 * Swaps the button that gets restored on errors and in done().
	 */
	public void LongTaskWorker(JButton button) {
		buttonGo = button;
	}

	@Override
	protected Object doInBackground() throws Exception {
		
		int ret = 0;
		int resultSetCount = 0;
		String wGisDistText = null;
		String wGisTimeText = null;

		copyGisTable(keiroTable, tmpKeiroTable, "all","");
        // keiroTableCollect edits the table and the text area, so it runs through GisEdt.call; a
        // non-zero result means the start, the goal or all stops are missing, and the run stops
        // with the button restored.
        if (GisEdt.call(() -> keiroTableCollect(tmpKeiroTable, jTextAreaKeiro)) != 0) {
			GisEdt.run(() -> {
				buttonGo.setText("開始");
				buttonGo.setEnabled(true);
			});
			return null;        	
        }

        // Gives the result table as many rows as the working table, so the indexed copies below
        // have rows to write into.
        copyGisTable(tmpKeiroTable, keiroResultTable, "all","");
        keiroCount = tmpKeiroTable.getRowCount();
        // A non-zero result skips ordering, the map and the CSV files; only the final sleep still
        // runs.
        ret = geocodingHpRead(tmpKeiroTable);
        if (ret == 0) {
			// Row 0 is the start, row 1 the goal; the stops are ordered by nearest neighbour
			for (int k=0; k < keiroCount - 2; k++) {
	        		distPoint = 0;
					if (k==0) {
						// The first pass fixes the start and goal rows of the result, then
						// searches from row 0.
						copyGisTable(tmpKeiroTable, keiroResultTable, String.valueOf(0),String.valueOf(0));
						copyGisTable(tmpKeiroTable, keiroResultTable, String.valueOf(1),String.valueOf(1));
						resultSetCount = 1;
						
						serchPoint = 0;
						serchStartPoint = 2;
						serchEndPoint = tmpKeiroTable.getRowCount();
						distPoint = gisKeiroSerch(serchPoint, serchStartPoint, serchEndPoint);
						// gisKeiroSerch returns 0 when no candidate gave a usable distance,
						// because candidates start at row 2.
						if (distPoint == 0) {
							GisEdt.run(() -> {
								jTextAreaKeiro.append("経路検索エラーです。" + serchPoint + "\n");		
								buttonGo.setText("開始");
								buttonGo.setEnabled(true);
							});
							return null;
						}
						else {
							// The chosen stop's whole row, coordinates included, goes to the next
							// free result row.
							copyGisTable(tmpKeiroTable, keiroResultTable, String.valueOf(distPoint),String.valueOf(resultSetCount+1));
							resultSetCount = resultSetCount + 1; 							
							serchPoint = distPoint;
						}
	
					}
					else if (k > 0) {
							// Each search still scans from row 2 to the end; rows already marked
							// visited are skipped inside gisKeiroSerch.
							serchStartPoint = 2;
							serchEndPoint = tmpKeiroTable.getRowCount();
							distPoint = gisKeiroSerch(serchPoint, serchStartPoint, serchEndPoint);
							if (distPoint == 0) {
								GisEdt.run(() -> {
									jTextAreaKeiro.append("経路検索エラーです。" + serchPoint + "\n");		
									buttonGo.setText("開始");
									buttonGo.setEnabled(true);
								});
								return null;
							}
							else {
								copyGisTable(tmpKeiroTable, keiroResultTable, String.valueOf(distPoint),String.valueOf(resultSetCount+1));
								resultSetCount = resultSetCount + 1; 
								// The stop being left is marked visited only after the search,
								// since gisKeiroSerch already skips the row it starts from.
								tmpKeiroTable.setValueAt("済", serchPoint, 7);
								serchPoint = distPoint;
							}
				 	   }
				}
				// Last leg: from the final stop to the goal
				htmlReadRet = directionsHpRead(tmpKeiroTable.getValueAt(distPoint, 1).toString(),tmpKeiroTable.getValueAt(1, 1).toString());
				// The split gives [0] status, [1] duration text, [2] duration value, [3] distance
				// text, [4] distance value.
				if (htmlReadRet.indexOf("OK") != -1) {
					String[] strAry = htmlReadRet.split("\\|");
					wGisDistText = strAry[3];
					wGisTimeText = strAry[1]; 
				}
				else if (htmlReadRet.indexOf("error") != -1) {
						wGisDistText = "error";
						wGisTimeText = "error";
						// The button comes back in done(), after the files are written.
						GisEdt.run(() -> jTextAreaKeiro.append("経路検索エラーです。" + htmlReadRet + "\n"));				
				}
				
				// The last stop's row gets the goal as its next address plus that leg's figures,
				// or "error" when the request failed.
				tmpKeiroTable.setValueAt("済", distPoint, 7);
				tmpKeiroTable.setValueAt(tmpKeiroTable.getValueAt(1, 1), distPoint, 2);
				tmpKeiroTable.setValueAt(wGisDistText, distPoint, 3);
				tmpKeiroTable.setValueAt(wGisTimeText, distPoint, 4);
	    }
        if (ret == 0) {
				// Copies columns 2 to 4 of each ordered stop back from the working table by
				// matching addresses.
				copyGisTable(tmpKeiroTable, keiroResultTable, "result","");
				GisEdt.run(() -> textAreaMake(keiroResultTable, jTextAreaKeiro));
				// The map window is created only when the image was downloaded.
				ret = googleMapHpRead(keiroResultTable);
				if (ret == 0) {
					mapDisp = GisEdt.call(GisMapDisp::new);
				}

		        // The files are written whether or not the map step worked.
		        keiroTable.csvOut(gisFilePath);
				keiroResultTable.csvOut(gisResultFilePath);
				tmpKeiroTable.csvOut(tmpGisFilePath);
		 }
    	try {
			// Holds the worker for ten seconds before done() runs; an interruption just ends the
			// wait.
			TimeUnit.SECONDS.sleep(10);
		} catch(InterruptedException e) {
		}	
		return null;
	}

	/**
	 * Builds one static map request with the route drawn in red and a marker per point; the map is
	 * centred on the middle of the points' bounding box.
	 */
	private int googleMapHpRead(GisTableModel parKeiroResultTable){

		  int ret = 0;
          String url = null;
		  url =  "http://maps.google.com/maps/api/staticmap" + 
				 "?center=" + mapCenterCalc(parKeiroResultTable) +
			     "&size=640x640" +
				 "&maptype=roadmap" +
			  	 "&path=color:red|weight:5|" +
			  	 mapPathEdit(parKeiroResultTable) +
				 "&markers=size:mid|" +
				 mapMarkerEdit(parKeiroResultTable)+
				 "&sensor=false";
		
		  	// A URL over 2048 characters is rejected here without any request, and -1 is returned.
		  	if (url.length() > 2048) {
		  		System.out.println("url over[" + url.length() + "]" + url); 
		  		ret = -1;
		  	}
		  	else {
		  		ret = htmlMapsGoogle(url);
		  	}
		
		return ret;
	}
	
	/**
	 * Downloads the response body to jpegFilePath, replacing the file; returns 0 after a complete
	 * copy and -1 on a bad URL or I/O failure.
	 */
	private int htmlMapsGoogle(String parUrl) {
		int ret = -1;
		// Spaces are removed from the URL text before it is parsed.
		String url = removeBlank(parUrl);

		try {
			URL root = new URL(url);
			HttpURLConnection ucr = (HttpURLConnection) root.openConnection();
            ucr.setRequestMethod("GET");    
            ucr.setRequestProperty("Accept-Language" , "ja;q=0.7,en;q=0.3");  
            ucr.setInstanceFollowRedirects(false);            
            ucr.setUseCaches(false);
            ucr.disconnect();
            ucr.connect();
			InputStream is = ucr.getInputStream();

			FileOutputStream out = null;
			File file = new File(jpegFilePath);   
			out = new FileOutputStream(file, false);      
			try{      
				byte[] bytes = new byte[1024];      
				int len = 0;      
				// Copies in 1 KB chunks until read returns 0 or -1.
				while ((len=is.read(bytes))>0) {      
					out.write(bytes, 0, len);      
				}   
			out.flush();      
			}finally{      
				out.close();      
				is.close();      
			}  
			ret = 0;		
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
			
		} catch (IOException e3) {
			e3.printStackTrace();
		}

		return ret;
	}

	/**
	 * Drops only the ASCII space character, so "35.1, 139.2" becomes "35.1,139.2"; tabs and other
	 * whitespace stay.
	 */
	private String removeBlank(String oldstr) {  
		StringBuffer newStr = new StringBuffer();  
		for (int i = 0; i < oldstr.length(); i++) {  
			char chr = oldstr.charAt(i);  
			if (' ' != chr) {  
				newStr.append(chr);  
			}  
		}  
		return newStr.toString();  
	}  
	
	/**
	 * Labels the start S, the stops 1, 2, 3 in result order and the goal E; for four rows that is
	 * S, 1, 2, E.
	 */
	private String mapMarkerEdit(GisTableModel parKeiroResultTable){
		String retStr = "";
		int pointNo = 1;
		
		// The start gets a red marker, while numbered stops are white.
		for (int i=0; i < parKeiroResultTable.getRowCount(); i++) {
			if (i == 0) {
				retStr = retStr + "&markers=size:mid|color:red|label:S|" + parKeiroResultTable.getValueAt(i, 5).toString() +
								  "," + parKeiroResultTable.getValueAt(i , 6).toString();
			}
			else if (i == 1) {
				// the goal marker is appended after the loop
			}				
			else {
				retStr = retStr + "&markers=size:mid|color:white|label:" + Integer.toString(pointNo) + "|" +
						parKeiroResultTable.getValueAt(i, 5).toString() +
						"," + parKeiroResultTable.getValueAt(i , 6).toString();
				pointNo++;
			}
		}
		retStr = retStr + "&markers=size:mid|color:red|label:E|" + parKeiroResultTable.getValueAt(1, 5).toString() +
						   "," + parKeiroResultTable.getValueAt(1 , 6).toString();		
		return retStr;
	}
	
	/**
	 * Lists the points as start, stops in visiting order, then goal, so the drawn line ends at row
	 * 1 although it is stored second.
	 */
	private String mapPathEdit(GisTableModel parKeiroResultTable){
		String retStr = "";
		for (int i=0; i < parKeiroResultTable.getRowCount(); i++) {
			
			if (i == 1) {
				// the goal is appended after the loop
			}
			else {
					retStr = retStr + parKeiroResultTable.getValueAt(i, 5).toString() +
						   "," + parKeiroResultTable.getValueAt(i , 6).toString() + "|";
					
			}
		}
		
		retStr = retStr + parKeiroResultTable.getValueAt(1, 5).toString() + 
						  "," + parKeiroResultTable.getValueAt(1 , 6).toString();
		return retStr;
	}
	
	/**
	 * Takes the midpoint of the smallest and largest latitude and longitude; points at 35.0/139.0
	 * and 35.5/139.8 give "35.250000,139.400000".
	 */
	private String mapCenterCalc(GisTableModel parKeiroResultTable){
		double ido = 0;
		double keido = 0;
		
		// Starting from the extreme values makes the first row set both max and min.
		double idoMax = -Double.MAX_VALUE;
		double keidoMax = -Double.MAX_VALUE;
		
		double idoMin = Double.MAX_VALUE;
		double keidoMin = Double.MAX_VALUE;
		
		for (int i=0; i < parKeiroResultTable.getRowCount(); i++) {
			// Every row must already hold numeric coordinates in columns 5 and 6, or parseDouble
			// throws.
			ido = Double.parseDouble( parKeiroResultTable.getValueAt(i, 5).toString());
			keido = Double.parseDouble( parKeiroResultTable.getValueAt(i , 6).toString());
			
			if (idoMax < ido) {
				idoMax = ido;
			}
			if (idoMin > ido){
				idoMin = ido;
			}
			
			if (keidoMax < keido) {
				keidoMax = keido;
			}
			if (keidoMin > keido) {
				keidoMin = keido;
			}
		}
		return df2.format((idoMax + idoMin) / 2) + ","+ df2.format((keidoMax + keidoMin) / 2);
	}
	/**
	 * Checks the working table before any request and returns 0 if usable or -1 after writing
	 * messages to the text area; it also removes rows from the table it is given.
	 */
	private int keiroTableCollect(GisTableModel parKeiroTable, JTextArea parJTextAreaKeiro) {
		int retval = 0;
		int posto = 0;
		int posfrom = 0;
		int rowCount = 0;
		
		parJTextAreaKeiro.setText("");
		
		for(int i = 0; i < parKeiroTable.getRowCount(); i++) {
			if (parKeiroTable.getValueAt(i, 1) == "" || parKeiroTable.getValueAt(i, 1) == null ||
				parKeiroTable.getValueAt(i, 1).toString().length() == 0) {
				// Missing start or goal only records the error; the loop goes on so both messages
				// can appear.
				if (i == 0) {
					parJTextAreaKeiro.append("出発地が設定されていません。" + "\n");
					retval = -1;
					continue;
				}
				else if (i == 1) {
					parJTextAreaKeiro.append("到着地が設定されていません。" + "\n");
					retval = -1;
					continue;					
				}
				else {
					// For an empty stop row, the address of the row after it is moved up and that
					// row blanked.
					posto = i;
					posfrom = -1;
					for (int j = posto + 1; j < keiroTable.getRowCount(); j++) {
						if (parKeiroTable.getValueAt(i, 1) == "" || parKeiroTable.getValueAt(i, 1) == null 
							|| parKeiroTable.getValueAt(i, 1).toString().length() == 0) {				
							posfrom = j;
							break;
						}
					}
					if (posfrom != -1) {
						parKeiroTable.setValueAt(parKeiroTable.getValueAt(posfrom, 1), i, 1);
						parKeiroTable.setValueAt("", posfrom, 1);
					}
				}				
			}
		}
		
		// Empty stop rows are removed only when both start and goal are present.
		if (retval !=-1 ) {
			rowCount = parKeiroTable.getRowCount();
			
			// Drop destination rows without an address
			for (int i = 2; i < rowCount ; i++) {
					if (parKeiroTable.getValueAt(i, 1) != null) {
						if (parKeiroTable.getValueAt(i, 1).toString().length() == 0) {
							parKeiroTable.removeRow(i);
							rowCount--;
							// Stepping i back rechecks the row that moved into this index after
							// the removal.
							i--;
						}
					}
					else {
							parKeiroTable.removeRow(i);
							rowCount--;
							i--;						
					}
			}
		}

		// Fewer than three rows means no stop is left to visit, even if start and goal are set.
		if (parKeiroTable.getRowCount() < 3) {
			parJTextAreaKeiro.append("行先地が設定されていません。" + "\n");
			retval = -1;
		}
		
		return retval;
	}

	/**
	 * Clears the text area and writes a heading, then one line per result row.
	 */
	private void textAreaMake(GisTableModel parKeiroResultTable, JTextArea parJTextAreaKeiro) {
		String message = "";
	
		parJTextAreaKeiro.setText("");
		parJTextAreaKeiro.append("ルート作成結果" + "\n");
		
		for (int j=0; j < parKeiroResultTable.getRowCount(); j++) {
			message = "";
    		for (int i=0; i < parKeiroResultTable.getColumnCount(); i++) {
    			// The goal row shows only its label and address, since it has no onward leg.
    			if (j == 1) {
    				if (i < 2) {
    					message = message + parKeiroResultTable.getValueAt(j, i) + " ";
    				}
    			}
    			else {
        			if (i < 5) {
        				// Column 2 is the next address, so an arrow goes before it, giving "label
        				// address →next distance time".
        				if ( i == 2) {
        					message = message + "→" + parKeiroResultTable.getValueAt(j, i) + " ";
        				}
        				else {
        					message = message + parKeiroResultTable.getValueAt(j, i) + " ";
        				}
            		}				            			
        		}
      		}
    		parJTextAreaKeiro.append(message + "\n");				       
        }	
	}
	
	/**
	 * Requests a route from startPoint to each unvisited row in [firstIndex, lastIndex) and
	 * returns the row with the smallest distance value, or 0 if none gave one.
	 */
	private int gisKeiroSerch(int startPoint, int firstIndex, int lastIndex) {
		int distPoint = 0;
		double gisDist=0;
		double wGisDist=0;
		String gisDistText = null;
		String wGisDistText = null;
		String gisTimeText = null;
		String wGisTimeText = null;
	
		int procFlag = 0; 

		// Starting at the maximum and comparing with a strict > means a failed request, which also
		// yields the maximum, can never be chosen.
		gisDist = Double.MAX_VALUE;
		
		for (int i = firstIndex; i < lastIndex; i++) {
				procFlag = 0;

				// Only rows not yet marked as visited are candidates
				if (tmpKeiroTable.getValueAt(i, 7) == null) {
					procFlag = 1;
				}
				else if (tmpKeiroTable.getValueAt(i, 7).toString().indexOf("済") == -1) {
					procFlag = 1;
				}
				
				if (procFlag == 1){	
						// The start row is skipped so a stop is never compared with itself.
						if (i != startPoint) {						
								htmlReadRet = directionsHpRead(tmpKeiroTable.getValueAt(startPoint, 1).toString(),tmpKeiroTable.getValueAt(i, 1).toString());
								if (htmlReadRet.indexOf("OK") != -1) {
									String[] strAry = htmlReadRet.split("\\|");
									// strAry[4] is the numeric distance value, used for the
									// comparison; [3] and [1] are the texts stored for display.
									wGisDist = Double.parseDouble(strAry[4]);
									wGisDistText = strAry[3];
									wGisTimeText = strAry[1]; 
								}
								else if (htmlReadRet.indexOf("error") != -1) {
										wGisDist = Double.MAX_VALUE;
										wGisDistText = null;
										wGisTimeText = null;
								}
								
								if (gisDist > wGisDist) {
									distPoint = i;
									gisDist = wGisDist;
									gisDistText = wGisDistText;
									gisTimeText = wGisTimeText;
								}
						}
						
						try {
							// Each candidate row, even the skipped start row, adds half a second
							// of delay, so ten candidates add about five seconds per search.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
		}
			// The winner's address, distance and time are written on the row the search started
			// from, so each row describes the leg that leaves it.
			if (distPoint > 0) {
				tmpKeiroTable.setValueAt(tmpKeiroTable.getValueAt(distPoint, 1), startPoint, 2);
				tmpKeiroTable.setValueAt(gisDistText, startPoint, 3);
				tmpKeiroTable.setValueAt(gisTimeText, startPoint, 4);
			}
		return distPoint;
	}
			
	/**
	 * Copies cells in one of three modes chosen by copyFromRow: "all", "result", or a row number
	 * given as text with copyToRow as the target row.
	 */
	private void copyGisTable(GisTableModel fromTable, GisTableModel toTable, String copyFromRow, String copyToRow) {
		   int fromTableRows = fromTable.getRowCount();
		   int fromTableColumns = fromTable.getColumnCount();
		   int tmpPos = 0;
		   
		   // Appends one blank row per source row, then writes cells into rows 0 to n−1 of the
		   // target whatever rows it held before.
		   if (copyFromRow.indexOf("all") != -1) {
			   for (int j =0; j < fromTableRows; j++)  {
			   		toTable.addRow(keiroTableParData);
			   }
			   for (int j =0; j < fromTableRows; j++) {
					for (int i=0; i < fromTableColumns; i++) {
						toTable.setValueAt(fromTable.getValueAt(j, i), j, i);
					}    	 	   	
			    }
		   }
		   else if (copyFromRow.indexOf("result") != -1) {
			   for (int j =0; j < fromTableRows; j++)  {
				   // For the start row only columns 2 to 4 are copied, as the rest is already in
				   // place.
				   if (j == 0) {
					   for (int i=2; i < 5; i++) {
						   toTable.setValueAt(fromTable.getValueAt(j, i), j, i);						   
					   }
				   }
				   if (j > 1) {
					   // Stop rows get the fixed prefix and j − 1, so result row 3 is labelled
					   // with 2.
					   toTable.setValueAt("行先" + (j - 1), j, 0);
					   tmpPos = 0;
					   // Finds the working row, from index 2 on, with the same address; if none
					   // matches tmpPos stays 0 and the start row's leg is copied.
					   for (int k=2; k < fromTableRows; k++) {
						   if (fromTable.getValueAt(k, 1).equals(toTable.getValueAt(j, 1))) {
							   tmpPos = k;
							   break;
						   }
					   }

					   for (int i=2; i < 5; i++) {
						   toTable.setValueAt(fromTable.getValueAt(tmpPos, i), j, i);					
					   } 					   
				   }
			   }
		   }
		   else {
			   for (int i=0; i < fromTableColumns; i++) {
				   // Both indexes are parsed from text, so a non-numeric string throws
				   // NumberFormatException.
				   toTable.setValueAt(fromTable.getValueAt(Integer.parseInt(copyFromRow), i), Integer.parseInt(copyToRow), i);
			   }
		   }
	}
	
	/**
	 * Asks for a driving route that avoids tolls between two addresses, both URL-encoded as UTF-8;
	 * returns the helper's string when it contains "OK" or "error", otherwise null.
	 */
	private String directionsHpRead(String from, String to) {
		String url = null;
		String result = null;
		
		try {
			url = "http://maps.google.com/maps/api/directions/json" +
	    	  	  "?origin=" + URLEncoder.encode(from, "UTF-8") +
	    	  	  "&destination=" +  URLEncoder.encode(to, "UTF-8") +
	    	  	  "&mode=driving&avoid=tolls&sensor=false";
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
      
		// Also stores the result in the shared htmlReadRet field.
		htmlReadRet = htmlDirectionsGoogle(url);
		
		if (htmlReadRet.indexOf("OK") != -1) {
			result = htmlReadRet;
		}
		else if (htmlReadRet.indexOf("error") != -1) {
			System.out.println("[directionsHpRead error]" + htmlReadRet + from + ":" +  to);
			result = htmlReadRet;
		}
		return result;		
	}

	/**
	 * Same line-based parse for geocoding. Returns "OK|formatted_address|lat|lng", "error|"
	 * followed by the rest of the status line, or "error|通信エラー" when the request or the read
	 * fails.
	 */
	private String htmlGeocodeGoogle(String url) {
		String thisLine = null;
		String retval = null;
		String formatted_address = null;
		int cnt = 0;
		int location_flag = 0;
		String lat = null;
		String lng = null;
		int pos = 0;

		try {
			URL root = new URL(url);
			HttpURLConnection ucr = (HttpURLConnection) root.openConnection();
            ucr.setRequestMethod("GET");    
            ucr.setRequestProperty("Accept-Language" , "ja;q=0.7,en;q=0.3");  
            ucr.setInstanceFollowRedirects(false);            
            ucr.setUseCaches(false);
            ucr.disconnect();
            ucr.connect();
			InputStream is = ucr.getInputStream();
			BufferedReader theHTML = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			while((thisLine = theHTML.readLine()) != null) {
				// cnt is only set to -1 just before the break, so every line read here is parsed.
				if (cnt==0) {
					pos = thisLine.indexOf("status");
					if (pos != -1) {
						// A status line where "OK" is missing or comes before the word "status"
						// counts as failure: the text after the first colon is kept and reading
						// stops, so ` "status" : "ZERO_RESULTS"` gives `error| "ZERO_RESULTS"`.
						if (thisLine.indexOf("OK") <= pos) {
							cnt = -1;
							retval = thisLine.substring(thisLine.indexOf(":")+1);
							break;
						}
						else {
							cnt = 0;
							retval = "OK";
						}
					}
					
					pos = thisLine.indexOf("formatted_address");
					if (pos != -1) {
						// Keeps everything after the first colon except the last character of the
						// line.
						formatted_address = thisLine.substring(thisLine.indexOf(":")+1, thisLine.length()-1);
					}
					
					pos = thisLine.indexOf("location");
					// A line with "location" but not "location_type" starts the coordinate block;
					// the next lat and lng lines are read and the lng line ends it.
					if (pos != -1 && thisLine.indexOf("location_type") == -1) {
						location_flag = 1;
					}
					
					if (location_flag == 1) {
						pos = thisLine.indexOf("lat");
						if (pos != -1) {
							// Latitude is the text between the first colon and the first comma on
							// its line.
							lat = thisLine.substring(thisLine.indexOf(":")+1, thisLine.indexOf(","));
						}
					
						pos = thisLine.indexOf("lng");
						if (pos != -1) {
							lng = thisLine.substring(thisLine.indexOf(":")+1);
							location_flag = 0;
						}
					}
				}
			}
			
			if ("OK".equals(retval)) {
				retval = retval + "|" + formatted_address + "|" + lat + "|" +lng;
			}
			else {
				retval = "error" + "|" + retval;
			}

			ucr.disconnect();
			theHTML.close();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
			retval = "error|通信エラー";
		}

		return retval;
	}
	
	/**
	 * Geocodes each non-empty address of the table and writes latitude and longitude into columns
	 * 5 and 6; returns 0 if the last request succeeded and -1 after the first failure or when no
	 * address was sent.
	 */
	private int geocodingHpRead(GisTableModel parKeiroTable) {
		String url = null;
		String jyuusyo = null;
		int result = -1;
		
		GisEdt.run(() -> jTextAreaKeiro.setText(""));
		
		try {
	        for(int i = 0; i < parKeiroTable.getRowCount(); i++) {
	        	jyuusyo = parKeiroTable.getValueAt(i, 1).toString();
	        		if (jyuusyo.length() != 0) {
	        		
	        			url = "http://maps.google.com/maps/api/geocode/json" +
	        				  "?address=" + URLEncoder.encode(jyuusyo,"UTF-8") +
	        				  "&sensor=" + "false";
	        			htmlReadRet = htmlGeocodeGoogle(url);
	        			// A reply such as "OK|address|lat|lng" puts strAry[2] in column 5 and
	        			// strAry[3] in column 6.
	        			if (htmlReadRet.indexOf("OK") != -1) {
	        				result = 0;
		        			String[] strAry = htmlReadRet.split("\\|");
		        			// lat and lng go to columns 5 and 6
		        			for (int j = 2; j < 4; j++) {
		        				if (j == 0) {
		        					continue;
		        				}
		        				else {
		        					parKeiroTable.setValueAt(strAry[j], i, j + 3);	
		        				}						        	
		        			}	        					        			
	        		   }
	        			else if (htmlReadRet.indexOf("error") != -1) {
		        			System.out.println("[error]" + htmlReadRet);
		        			// The message holds the zero-based row index of the failed address.
		        			String message = "住所に間違いがあります" + i + "\n";
		        			GisEdt.run(() -> jTextAreaKeiro.append(message));
		        			result = -1;
		        			break;		        				
		        		}
	        		}
	        	}		
		    } catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		
		return result;
	}

	/**
	 * Parses the JSON line by line, so it relies on each key sitting on its own line. Returns
	 * "OK|durText|durValue|distText|distValue", "error|" followed by the rest of the status line,
	 * or "error|通信エラー" when the request or the read fails.
	 */
	private String htmlDirectionsGoogle(String url) {
		String thisLine = null;
		String retval = null;
		int cnt = 0;
		int dataGet_flag = 0;
		int duration_flag = 0;
		int distance_flag = 0;
		String duration = null;
		String distance = null;
		int pos = 0;
		
		try {
			URL root = new URL(url);
			HttpURLConnection ucr = (HttpURLConnection) root.openConnection();
            ucr.setRequestMethod("GET");    
            ucr.setRequestProperty("Accept-Language" , "ja;q=0.7,en;q=0.3");  
            ucr.setInstanceFollowRedirects(false);            
            ucr.setUseCaches(false);
            ucr.disconnect();
            ucr.connect();
			InputStream is = ucr.getInputStream();
			BufferedReader theHTML = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			// Reading also ends at the first line after cnt changes, though a failing status line
			// already breaks out.
			while((thisLine = theHTML.readLine()) != null && cnt == 0) {
				pos = thisLine.indexOf("status");
				if (pos != -1) {
					if (thisLine.indexOf("OK") <= pos) {
						cnt = -1;
						retval = thisLine.substring(thisLine.indexOf(":")+1);
						break;
					}
					else {
						cnt = 0;
						retval = "OK";
					}
				}
				
				// Only the first duration/distance pair in the response is taken
				if (dataGet_flag == 0) {
					// A "duration" line starts a block; its next "text" line gives the text
					// between the first colon and the first comma, and its next "value" line
					// appends "|" and the rest of the line.
					pos = thisLine.indexOf("duration");
					if (pos != -1) {
						duration_flag = 1;
					}
					
					if (duration_flag == 1) {
						pos = thisLine.indexOf("text");
						if (pos != -1) {
							duration = thisLine.substring(thisLine.indexOf(":")+1, thisLine.indexOf(","));
						}
						
						pos = thisLine.indexOf("value");
						if (pos != -1) {
							duration = duration + "|" + thisLine.substring(thisLine.indexOf(":")+1);
							duration_flag = 0;
							// Once a duration value is taken, no more lines are parsed for
							// duration or distance, so a distance is captured only if its block
							// comes before that point.
							dataGet_flag = 1;
						}
					}
					
					pos = thisLine.indexOf("distance");
					if (pos != -1) {
						distance_flag = 1;
					}
					
					// Distance is read the same way, giving text|value for the fields at [3] and
					// [4] of the result.
					if (distance_flag == 1) {
						pos = thisLine.indexOf("text");
						if (pos != -1) {
							distance = thisLine.substring(thisLine.indexOf(":")+1, thisLine.indexOf(","));
						}
						
						pos = thisLine.indexOf("value");
						if (pos != -1) {
							distance = distance + "|"  + thisLine.substring(thisLine.indexOf(":")+1);
							distance_flag = 0;
						}
					}					
				}
			}
			
			if ("OK".equals(retval)) {
				retval = retval + "|" + duration + "|" +distance;
			}
			else {
				retval = "error" + "|" + retval;
			}
			ucr.disconnect();
			theHTML.close();	
		} catch (MalformedURLException e1) {
			System.err.println("url(MalformedURLException):root URLが不明です");
		} catch (IOException e2) {
			e2.printStackTrace();
			retval = "error|通信エラー";
		}
		return retval;
	}

	@Override
	protected void done() {						
		// Runs after doInBackground returns, including its early returns, so the button is
		// restored on every path.
		buttonGo.setText("開始");
		buttonGo.setEnabled(true);

		String retcode = null;
		try {
			// get() rethrows an exception from doInBackground as ExecutionException, which is
			// printed here.
			if (get() != null) {
				retcode = get().toString();
				System.out.println(retcode);
			}
		} catch (InterruptedException e) {
			System.out.println("タイムアウトで終了します");
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
}
