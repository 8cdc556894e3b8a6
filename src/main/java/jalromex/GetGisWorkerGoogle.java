/*
 * Plans a driving route through the addresses typed into a table, adds or removes a row of that
 * table, or fetches a static map for one address, depending on which constructor built the worker.
 * A route search copies the entered table into a working table, tidies it and geocodes each
 * address. It then queries directions between rows to fill the next-stop, distance and time
 * columns and copies those into the result table. Finally it writes a text summary, downloads a
 * map image with path and markers, and saves CSV and text files under the user's home folder.
 * Swing objects are touched through GisEdt.run or GisEdt.call, and done() gives the start button
 * back.
 */
package jalromex;

import common.GisEdt;
import common.GisTableModel;
import common.GisText;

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

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

public class GetGisWorkerGoogle extends SwingWorker<Object, Object> {

    private int mapType = 0;
    private int Pcase = 0;
    /**
     * Select chooses the visiting order: 1 takes the nearest unvisited destination each time, 2
     * the farthest (both through serchMinMax), and 3 keeps the entered order (serchNone).
     */
    private int Select = 0;
    private String jyuSyo = null;
    private String zoom = null;
    private String pName = null;
    private JButton buttonGo;
    private GisTableModel keiroTable;
    private GisTableModel tmpKeiroTable;
    private GisTableModel keiroResultTable; 
    private GisText jTextAreaKeiro;
    /**
     * Holds the last reply string from a geocode or directions request; several methods write it
     * and then read it back, and some event-thread lambdas also read it.
     */
    private String htmlReadRet = "";
    private DecimalFormat df2 = new DecimalFormat("#0.000000");
    private String gisFilePath = System.getProperty("user.home")+"\\GisTmp.csv";
    private String tmpGisFilePath = System.getProperty("user.home")+"\\GisWork.csv";
    private String gisResultFilePath = System.getProperty("user.home")+"\\GisResult.csv";
    private String gisResultTextFilePath = System.getProperty("user.home")+"\\Route.txt";
    private GisMapDisp mapDisp = null;
    private int serchPoint;
    private int serchStartPoint = 0;
    private int serchEndPoint = 0;
    private int distPoint = 0;
    private int keiroCount = 0;    
    /**
     * One blank row of eight cells, passed to addRow whenever a row is appended. Columns as the
     * code uses them: 0 label, 1 address, 2 next stop, 3 distance text, 4 time text, 5 latitude, 6
     * longitude, 7 the 済 mark.
     */
    private String[][] keiroTableParData = 
    {{"","","","","","","",""}};   
    /**
     * htmlMapsGoogle overwrites this file with every downloaded map image.
     */
    private String jpegFilePath = System.getProperty("user.home")+"\\Map.jpg";  
    
    public GetGisWorkerGoogle(String parMapType, int parSelect,JButton button,
    		GisTableModel par_keiroTable, GisTableModel par_tmpkeiroTable,
    		GisTableModel par_keiroResultTable,GisText par_jTextAreaKeiro) {
        // The parsed value indexes roadmapType's four names, so only "0" to "3" can build a map
        // URL.
        mapType = Integer.parseInt(parMapType);
        Select = parSelect;
        keiroTable = par_keiroTable;
        tmpKeiroTable = par_tmpkeiroTable;
        keiroResultTable = par_keiroResultTable;
        buttonGo = button;
        jTextAreaKeiro = par_jTextAreaKeiro;
        mapDisp = null;
        Pcase = 1;
    }
    public GetGisWorkerGoogle(JButton button,GisTableModel par_keiroTable,String parCase) {
        keiroTable = par_keiroTable;
        buttonGo = button;
        // "add" appends a row; any other text removes the last row.
        pName = parCase;
        Pcase = 2;
    }    
    public GetGisWorkerGoogle(JButton button,String parMapType,String parJyuusyo,String parZoom) {
        buttonGo = button;
        mapType = Integer.parseInt(parMapType);
        jyuSyo = parJyuusyo;
        // The zoom text is put into the map URL unchanged.
        zoom = parZoom;
        Pcase = 3;
    }    
    public void LongTaskWorker(JButton button){
    	// Only replaces the button that done() resets.
    	buttonGo = button;
    }
   
    @Override
    protected Object doInBackground() throws Exception {
    	String retCode = null;
        // The labeled block works as a switch on Pcase, which the constructor sets: 1 runs the
        // route search, 2 adds or removes a row of the shown table (on the event thread), and 3
        // shows a single-address map.
        if1:{
        	if(Pcase == 1){
	        	retCode = serchProcess();
	        	break if1;
        	}
	        if(Pcase == 2){
	        	if(this.pName.equals("add")){
		        	retCode = GisEdt.call(() -> tableProcess(1));	
	        	}else{
		        	retCode =GisEdt.call(() -> tableProcess(2));
	        	}
	        	break if1;
	        }	        
        	if(Pcase == 3){
        		retCode = dispMap();
        	}
        }
        // Only dispMap can give a non-null result, the over-length URL message; the other two jobs
        // return null.
        return retCode;
    }
    /**
     * マップをディスプレイに表示
     * @return String URL長超過時のメッセージ、それ以外はnull
     */
	private String dispMap(){
		// Stays -1 when encoding fails or the URL is too long, so the map window opens only after
		// a download succeeded.
		int ret = -1;
		String retStr = null;
		String url = null;
		
		try {
			// The same encoded address serves as the centre and as the single "X" marker.
			url = "http://maps.google.com/maps/api/staticmap?center="+
					URLEncoder.encode(jyuSyo, "UTF-8")+
					"&size=640x640&maptype="+roadmapType(mapType)+
					"&markers=size:mid|color:red|label:X|"+
					URLEncoder.encode(jyuSyo, "UTF-8")+
					"&zoom="+zoom+
					"&sensor=false";
			// URLs longer than 2048 characters are not requested; the message is returned as the
			// worker's result instead.
			if(url.length() > 2048){
				System.out.println("url over["+url.length()+"]"+url);
				retStr = "url over["+url.length()+"]"+url;
			}else{
				ret = htmlMapsGoogle(url);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(ret == 0){
			mapDisp = GisEdt.call(GisMapDisp::new);
		}
		return retStr;		
	}
	/**
	 * テーブルの追加、削除処理
	 * @param int (1=追加、2=削除)
	 * @return null
	 */		
	private String tableProcess(int parProcess){
		if(parProcess == 1){
			// After appending, every row is relabelled. With four rows: row 0 出発地, row 1 到着地, rows
			// 2 and 3 目的地1 and 目的地2.
			keiroTable.addRow(keiroTableParData);
			for (int i=0; i<keiroTable.getRowCount(); i++) {
				if(i == 0){
					keiroTable.setValueAt("出発地", i, 0);
				}
				if(i == 1){
					keiroTable.setValueAt("到着地", i, 0);
				}	
				if(i > 1){
					keiroTable.setValueAt("目的地"+(i-1), i, 0);
				}				
			}		
		}else{
			// Removes the last row whatever its label.
			keiroTable.removeRow(keiroTable.getRowCount() - 1);
		}
		return null;
	}
	/**
	 * キーパンチされたGISテーブルから順番を見つける
	 * @return null
	 */		
	private String serchProcess(){
		int ret = 0;
		// A Select outside 1 to 3 runs neither search, leaves ret at 0 and goes straight to the
		// output steps.
		if(Select == 1 || Select == 2){
			ret = serchMinMax();	
		}		
		if(Select == 3){
			ret = serchNone();	
		}	
		if(ret == 0){
			// In "result" mode, columns 2 to 4 are matched by address. keiroResultTable lists rows
			// in visiting order, while tmpKeiroTable keeps the entered order.
			copyGisTable(tmpKeiroTable,keiroResultTable,"result","");
			// The summary text is built before the map request, so it appears even if the image
			// download fails.
			GisEdt.run(() -> textAreaMake(keiroResultTable,jTextAreaKeiro));
			ret = googleMapHpRead(keiroResultTable);
			if(ret == 0){
				mapDisp = GisEdt.call(GisMapDisp::new);
			}
			// The files are written after any successful search; the map result only decides
			// whether the map window opens.
			keiroTable.csvOut(gisFilePath);	
			keiroResultTable.csvOut(gisResultFilePath);
			tmpKeiroTable.csvOut(tmpGisFilePath);
			jTextAreaKeiro.TextOut(gisResultTextFilePath);
		}
		return null;
	}
	
	/**
	 * 出発　到着　除外無
	 * @return 0=成功、-1=失敗
	 */	
	private int serchNone(){
		// Visits rows in the entered order: row 0, then 2, 3 and so on, then the last row, then
		// row 1 as arrival. With four rows, k=0 goes to row 2, k=1 is skipped, k=2 goes to row 3,
		// and k=3 closes at row 1.
		int ret = 0;
		copyGisTable(keiroTable,tmpKeiroTable,"all","");
		// The tidying runs on the event thread because it edits the table model and the text area;
		// a nonzero result ends the search here.
		if(GisEdt.call(() -> keiroTableCollect(tmpKeiroTable,jTextAreaKeiro)) != 0 ){
			GisEdt.run(() -> {
				buttonGo.setText("開始");
				buttonGo.setEnabled(true);
			});
			return -1;
		}	
		// The result table receives the tidied rows before geocoding; their coordinates reach it
		// through the per-row copies below.
		copyGisTable(tmpKeiroTable,keiroResultTable,"all","");		
		keiroCount = tmpKeiroTable.getRowCount();
		// Fills latitude and longitude into columns 5 and 6 of tmpKeiroTable.
		ret = geocodingHpRead(tmpKeiroTable);	
		if(ret == 0){
			for(int k = 0;k < keiroCount;k++){
				distPoint = 0;
				if(k == 0){
					// Departure and arrival rows are copied once, now carrying coordinates. Row 1
					// is skipped by the loop because arrival has no outgoing leg.
					copyGisTable(tmpKeiroTable,keiroResultTable,String.valueOf(0),String.valueOf(0));				
					copyGisTable(tmpKeiroTable,keiroResultTable,String.valueOf(1),String.valueOf(1));									
				}
				if(k != 1){					
					if(k == keiroCount-1){
						// Closing leg: from the last destination (row k) to the arrival point (row 1).
						htmlReadRet=directionsHpRead(tmpKeiroTable.getValueAt(k, 1).toString(),
								tmpKeiroTable.getValueAt(1, 1).toString());					
						if(htmlReadRet.indexOf("OK")!=-1){	
							String[] strAry = htmlReadRet.split("\\|");									
							tmpKeiroTable.setValueAt(tmpKeiroTable.getValueAt(1, 1).toString(),k, 2);
							// Reply fields split on "|": index 3 is the distance text and index 1
							// the duration text.
							tmpKeiroTable.setValueAt(strAry[3], k, 3);
							tmpKeiroTable.setValueAt(strAry[1],k, 4);				
							copyGisTable(tmpKeiroTable,keiroResultTable,String.valueOf(k),String.valueOf(k));
						}else if(htmlReadRet.indexOf("error")!=-1){		
							// The button comes back in done(), after the files are written.
							GisEdt.run(() -> {
								jTextAreaKeiro.append("経路検索エラーです。"+htmlReadRet+"\n");
								jTextAreaKeiro.setCaretPosition(
										jTextAreaKeiro.getDocument().getLength());
							});
						}
					}else{
						if(k == 0){
							distPoint = 2;
							// Fewer than three rows would send the departure straight to the
							// arrival row.
							if(keiroCount < 3){
								distPoint =1;
							}
						}else{
							// Each middle destination leads to the row after it.
							distPoint = k+1;
						}
						htmlReadRet=directionsHpRead(tmpKeiroTable.getValueAt(k, 1).toString(),
								tmpKeiroTable.getValueAt(distPoint, 1).toString());	
						if(htmlReadRet.indexOf("OK")!=-1){
							String[] strAry = htmlReadRet.split("\\|");	
							tmpKeiroTable.setValueAt(tmpKeiroTable.getValueAt(distPoint, 1).toString(),k, 2);
							tmpKeiroTable.setValueAt(strAry[3], k, 3);
							tmpKeiroTable.setValueAt(strAry[1],k, 4);		
							copyGisTable(tmpKeiroTable,keiroResultTable,String.valueOf(k),String.valueOf(k));
						}else{
							if(htmlReadRet.indexOf("error")!=-1){
								// The error result is "error|status".
								String[] strAry = htmlReadRet.split("\\|");	
								// The status text goes into the next-stop column so the failing
								// row shows the reason.
								tmpKeiroTable.setValueAt(strAry[1], k, 2);
							}
							String message = "経路検索エラーです。"+k+"\n";
							GisEdt.run(() -> {
								jTextAreaKeiro.append(message);
								jTextAreaKeiro.setCaretPosition(
										jTextAreaKeiro.getDocument().getLength());
								buttonGo.setText("開始");
								buttonGo.setEnabled(true);
							});
							return -1;
						}
					}					
				}
			}		
		}else{
			return ret;
		}
		return ret;
	}
		
	/**
	 * 目的地のみ
	 * @return 0=成功、-1=失敗
	 */	
	private int serchMinMax(){
		// Greedy search: from the departure it picks, among unmarked destination rows, the nearest
		// (Select 1) or farthest (otherwise) by driving distance. It writes the pick into the next
		// result row and repeats keiroCount-2 times, then adds a closing leg to the arrival row.
		// With rows 0 to 4, the loop runs k=0,1,2 and fills result rows 2, 3 and 4.
		int ret = 0;
		int resultSetCount = 0;
		String wGisDistText = null;
		String wGisTimeText = null;
		copyGisTable(keiroTable,tmpKeiroTable,"all","");
		if(GisEdt.call(() -> keiroTableCollect(tmpKeiroTable,jTextAreaKeiro)) != 0 ){
			GisEdt.run(() -> {
				buttonGo.setText("開始");
				buttonGo.setEnabled(true);
			});
			return -1;
		}
		copyGisTable(tmpKeiroTable,keiroResultTable,"all","");		
		keiroCount = tmpKeiroTable.getRowCount();
		ret = geocodingHpRead(tmpKeiroTable);
		if(ret == 0){
			for(int k = 0;k < keiroCount -2;k++){
				distPoint = 0;
				if(k == 0){
					//目的地1				
					copyGisTable(tmpKeiroTable,keiroResultTable,String.valueOf(0),String.valueOf(0));				
					copyGisTable(tmpKeiroTable,keiroResultTable,String.valueOf(1),String.valueOf(1));					
					// Counts filled result rows; it starts at 1 because rows 0 and 1 are already
					// placed, so the first pick lands in result row 2.
					resultSetCount = 1;	
					serchPoint = 0;
					serchStartPoint = 2;
					serchEndPoint = tmpKeiroTable.getRowCount();
					distPoint = gisKeiroSerch(this.Select, 
							serchPoint, 
							serchStartPoint,serchEndPoint);					
					// Zero means no candidate was picked, since candidates start at row 2.
					if(distPoint == 0){
						GisEdt.run(() -> {
							jTextAreaKeiro.append("経路検索エラーです。"+serchPoint+"\n");
							jTextAreaKeiro.setCaretPosition(
									jTextAreaKeiro.getDocument().getLength());
							buttonGo.setText("開始");
							buttonGo.setEnabled(true);
						});
						return -1;
					}
					// The picked row is copied whole; its own next-stop columns are still empty
					// here and are filled later by the "result" copy in serchProcess.
					copyGisTable(tmpKeiroTable,keiroResultTable,
							String.valueOf(distPoint),
							String.valueOf(resultSetCount+1));
					resultSetCount = resultSetCount + 1;
					serchPoint = distPoint;
				}else if(k > 0){		
					serchStartPoint = 2;
					serchEndPoint = tmpKeiroTable.getRowCount();
					distPoint = gisKeiroSerch(this.Select, 
							serchPoint, 
							serchStartPoint,serchEndPoint);
					if(distPoint == 0){
						GisEdt.run(() -> {
							jTextAreaKeiro.append("経路検索エラーです。"+serchPoint+"\n");
							jTextAreaKeiro.setCaretPosition(
									jTextAreaKeiro.getDocument().getLength());
							buttonGo.setText("開始");
							buttonGo.setEnabled(true);
						});
						return -1;
					}	
					copyGisTable(tmpKeiroTable,keiroResultTable,String.valueOf(distPoint),
							String.valueOf(resultSetCount+1));					
					resultSetCount = resultSetCount + 1;
					// The row being left is marked only now. gisKeiroSerch's i != point test keeps
					// it from picking itself meanwhile, and the mark keeps later searches from
					// returning to it.
					tmpKeiroTable.setValueAt("済", serchPoint, 7);
					serchPoint = distPoint;
				}
			}	
		}else{				
			return ret;
		}
		// Closing leg from the last picked row to the arrival row. On an error reply, "error" is
		// stored as distance and time, and the search still returns 0 so output continues.
		htmlReadRet=directionsHpRead(tmpKeiroTable.getValueAt(distPoint, 1).toString(),
				tmpKeiroTable.getValueAt(1, 1).toString());			
		if(htmlReadRet.indexOf("OK")!=-1){
			String[] strAry = htmlReadRet.split("\\|");			
			wGisDistText =strAry[3] ;
			wGisTimeText = strAry[1];				
		}else if(htmlReadRet.indexOf("error")!=-1){	
			wGisDistText = "error";
			wGisTimeText = "error";	
			// The button comes back in done(), after the files are written.
			GisEdt.run(() -> {
				jTextAreaKeiro.append("経路検索エラーです。"+htmlReadRet+"\n");
				jTextAreaKeiro.setCaretPosition(
						jTextAreaKeiro.getDocument().getLength());
			});
		}
		tmpKeiroTable.setValueAt("済", distPoint, 7);
		tmpKeiroTable.setValueAt(tmpKeiroTable.getValueAt(1, 1), 
				distPoint,2);
		tmpKeiroTable.setValueAt(wGisDistText, distPoint, 3);
		tmpKeiroTable.setValueAt(wGisTimeText, distPoint, 4);				
		return ret;		
	}
	
	/**
	 * Googleマップの表現を行う
	 * @param 表現するルート
	 * @return 0=成功、-1=失敗
	 */
	private int googleMapHpRead(GisTableModel parKeiroResultTable){
		int ret = 0;
		String url = null;
		// The centre comes from the bounding box; the red path runs through the rows in result
		// order and ends at the arrival.
		url="http://maps.google.com/maps/api/staticmap?center="+
				mapCenterCalc(parKeiroResultTable)+
				"&size=640x640&maptype="+roadmapType(mapType)+
				"&path=color:red|weight:5|"+mapPathEdit(parKeiroResultTable)+
				"&markers=size:mid|"+
				mapMarkerEdit(parKeiroResultTable)+
				"&sensor=false";	
		// An over-long URL is not requested and counts as a failure, so no map window opens.
		if(url.length() > 2048){
			System.out.println("url over["+url.length()+"]"+url);
			ret = -1;
		}else{
			ret = htmlMapsGoogle(url);
		}
		return ret;
	}
	
	private String roadmapType(int type){
		String typeStr[] = {"roadmap","terrain","satellite","hybrid"};		
		// Any index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		return typeStr[type];
	}	
	/**
	 * Googleマップを地図画像で取得する
	 * @return 0=成功、-1=失敗
	 */
	private int htmlMapsGoogle(String parUrl){		
	    int ret = -1;
		// Every space character is removed from the URL before the request.
		String url=removeBlank(parUrl);
		try {
			URL root = new URL(url);
			HttpURLConnection ucr = (HttpURLConnection)root.openConnection();
			ucr.setRequestMethod("GET");
			ucr.setRequestProperty("Accept-Language", "ja;q=0.7,en;q=0.3");
			ucr.setInstanceFollowRedirects(false);
			ucr.setUseCaches(false);
			ucr.disconnect();
			ucr.connect();

		    // HttpURLConnection throws IOException here for error responses, which leaves ret at
		    // -1 and writes no file.
		    InputStream is = ucr.getInputStream();

		    File file = new File(jpegFilePath);
            // Opened without append, so each map replaces the previous image.
            FileOutputStream out = new FileOutputStream(file,false);
		    try {
		        int len;
		        byte[] bytes = new byte[1024];
		        while ((len = is.read(bytes)) > 0) {
		            out.write(bytes, 0, len);
		        }
		        out.flush();
		    } finally {
		        out.close();
		        is.close();
		    }
		    ret = 0;			
		} catch (MalformedURLException e) {	
			e.printStackTrace();
		}catch (IOException e) {	
			e.printStackTrace();
		}		
		return ret;		
	}
	private String removeBlank(String oldstr){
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
	 * Googleマップのマーカータグ編集
	 * @param parKeiroResultTable 解析するテーブル
	 * @return String マーカータグ
	 */	
	private String mapMarkerEdit(GisTableModel parKeiroResultTable){ 
		String retStr="";
		// Row 0 gets a red "S" and row 1 is held back for a red "E" at the end; other rows get
		// white numbered labels. Five rows give S, 1, 2, 3, E.
		int pointNo = 1;
		for(int i=0;i < parKeiroResultTable.getRowCount(); i++){			
			if(i == 0){
				retStr = retStr+
						"&markers=size:mid|color:red|label:S|"+
						parKeiroResultTable.getValueAt(i, 5).toString()+","+
						parKeiroResultTable.getValueAt(i, 6).toString();
			}else if(i == 1){
				
			}else{
				retStr = retStr + "&markers=size:mid|color:white|label:"+
						Integer.toString(pointNo)+"|"+
						parKeiroResultTable.getValueAt(i, 5).toString()+","+
						parKeiroResultTable.getValueAt(i, 6).toString();
				pointNo = pointNo + 1;					
			}						
		}
		retStr = retStr + "&markers=size:mid|color:red|label:E|"+
						parKeiroResultTable.getValueAt(1, 5).toString()+","+
						parKeiroResultTable.getValueAt(1, 6).toString();		
		return retStr;		
	}
	
	/**
	 * Googleマップ用のマーカーパスを編集
	 * @param parKeiroResultTable 解析するテーブル
	 * @return String マーカーライン
	 */	
	
	private String mapPathEdit(GisTableModel parKeiroResultTable){
		
		String retStr="";
		// Each row except row 1 adds "lat,lng|"; row 1 is appended last so the line ends at the
		// arrival. Three rows give "r0|r2|r1".
		for(int i = 0;i < parKeiroResultTable.getRowCount(); i++){
			if(i == 1){
				
			}else{
				retStr = retStr+
					parKeiroResultTable.getValueAt(i, 5).toString()+","+
					parKeiroResultTable.getValueAt(i, 6).toString()+"|";
			}			
		}	
		retStr = retStr+
				parKeiroResultTable.getValueAt(1, 5).toString()+","+
				parKeiroResultTable.getValueAt(1, 6).toString();		
		return retStr;
	}
	
	/**
	 * Googleマップ用の中心点を計算
	 * @param parKeiroResultTable 解析するテーブル
	 * @return String 中心点
	 */	
	private String mapCenterCalc(GisTableModel parKeiroResultTable){
		double ido = 0;
		double keido = 0 ;
		double idoMax = -Double.MAX_VALUE;
		double keidoMax = -Double.MAX_VALUE;
		double idoMin = Double.MAX_VALUE;
		double keidoMin = Double.MAX_VALUE;		
			
		// Every row must hold numeric text in columns 5 and 6, or parseDouble throws.
		for(int i=0;i<parKeiroResultTable.getRowCount();i++){
			ido = Double.parseDouble(parKeiroResultTable.getValueAt(i, 5).toString());
			keido = Double.parseDouble(parKeiroResultTable.getValueAt(i, 6).toString());
			if(idoMax < ido){
				idoMax = ido;
			}
			if(idoMin > ido){
				idoMin = ido;
			}
			if(keidoMax < keido){
				keidoMax = keido;
			}
			if(keidoMin > keido){
				keidoMin = keido;
			}
		}
		// This is the midpoint of the bounding box as latitude (column 5) then longitude (column 6),
		// at six decimals: 135.2 and 135.6 give 135.400000.
		return df2.format((idoMax+idoMin)/2)+","+df2.format((keidoMax+keidoMin)/2);
	}	
	/**
	 * キーパンチされたGISテーブルを整理して未入力を選出
	 * @param parKeiroTable GisTableModel
	 * @param parJTextAreaKeiro JTextArea
	 * @return 0=成功、-1=失敗
	 */	
	private int keiroTableCollect(GisTableModel parKeiroTable,JTextArea parJTextAreaKeiro){
		int retval = 0;
		int posto =0;
		int posfrom =0;
		int rowCount = 0;
		// Clears earlier messages, so only this check's findings remain shown.
		parJTextAreaKeiro.setText("");
		for (int i=0; i<parKeiroTable.getRowCount(); i++) {
			// The null test follows the "" test, and the length test also catches empty strings
			// that are not the literal object.
			if(parKeiroTable.getValueAt(i, 1)=="" ||
					parKeiroTable.getValueAt(i, 1)== null || 
					parKeiroTable.getValueAt(i, 1).toString().length()==0){
				if(i == 0){
					parJTextAreaKeiro.append("出発地が設定されていません。\n");
					parJTextAreaKeiro.setCaretPosition(
							parJTextAreaKeiro.getDocument().getLength());
					retval = -1;
				}else{
					if(i==1){
						parJTextAreaKeiro.append("到着地が設定されていません。\n");
						parJTextAreaKeiro.setCaretPosition(
								parJTextAreaKeiro.getDocument().getLength());
						retval = -1;
					}else{
						posto =i;
						posfrom = -1;
						for(int j=posto+1;j<keiroTable.getRowCount();j++){
							if(parKeiroTable.getValueAt(i, 1)=="" ||
									parKeiroTable.getValueAt(i, 1)== null || 
									parKeiroTable.getValueAt(i, 1).toString().length()==0){
								posfrom = j;
								break;	
							}										
						}		
						if(posfrom != -1){
							parKeiroTable.setValueAt(parKeiroTable.getValueAt(posfrom, 1),
									i, 1);
							parKeiroTable.setValueAt("", posfrom, 1);												
						}								
					}					
				}					
			}					
		}
		// Empty or null destinations are removed only when departure and arrival are both set.
		if(retval != -1){		
			rowCount = parKeiroTable.getRowCount();
			for(int i=2; i < rowCount; i++){         
				if(parKeiroTable.getValueAt(i, 1) != null){
					if(parKeiroTable.getValueAt(i, 1).toString().length() == 0){
						parKeiroTable.removeRow(i);
						rowCount =rowCount -1;
						// Steps back so the row that moved up into index i is checked too.
						i = i -1;
					}		
				}else {	
					parKeiroTable.removeRow(i);
					rowCount =rowCount -1;
					i = i -1;					
				}
			}	
		}
		
		// Fewer than three rows means no destination is left, so the search is refused.
		if(parKeiroTable.getRowCount()<3){
			parJTextAreaKeiro.append("目的地地が設定されていません。\n");
			parJTextAreaKeiro.setCaretPosition(
					parJTextAreaKeiro.getDocument().getLength());
			retval = -1;
		}		
		return retval;	
	}
	/**
	 * GISテーブルからテキストに成形
	 * @param parKeiroResultTable GisTableModel
	 * @param parJTextAreaKeiro JTextArea
	 */	
	private void textAreaMake(GisTableModel parKeiroResultTable,JTextArea parJTextAreaKeiro){	
		String message = "";
		parJTextAreaKeiro.setText(""); 
		for(int j=0;j < parKeiroResultTable.getRowCount();j++){
			message = "";
			for(int i=0;i < parKeiroResultTable.getColumnCount();i++){
				// The arrival row prints only its label and address, since it has no next leg.
				if(j== 1){
					if(i < 2){
						message = message + 
								parKeiroResultTable.getValueAt(j, i)+" "; 
						
					}
				}else{
					// Other rows print label, address, "→" before the next stop, then distance and
					// time; later columns are left out.
					if(i < 5){
						if(i != 2){
							message = message + 
									parKeiroResultTable.getValueAt(j, i)+" "; 
						}else{
							message = message +"→"+
									parKeiroResultTable.getValueAt(j, i)+" "; 	
						}
					}
				}
			}	
			parJTextAreaKeiro.append(message+"\n");
			parJTextAreaKeiro.setCaretPosition(
					parJTextAreaKeiro.getDocument().getLength());
		}
	}	
	/**
	 * インターネットを使用した経路検索を行う
	 * @param parKind 1=最短、それ以外=最長
	 * @param point 検索元の行
	 * @param startPoint 検索開始行
	 * @param endPoint 検索終了行
	 * @return 選ばれた行、見つからない場合は0
	 */
	private int gisKeiroSerch(int parKind,int point,int startPoint,int endPoint){
		
		// Scans rows from startPoint up to endPoint, skipping rows marked 済 and the point row, and
		// queries directions from point to each one. It compares distance values (reply field 4)
		// and keeps the smallest for parKind 1, otherwise the largest. The comparison is strict,
		// so on a tie the earlier row stays chosen.
		int distPoint = 0;
		double gisDist = 0;
		double wGisDist = 0;
		String gisDistText = null;
		String wGisDistText = null;
		String gisTimeText = null;
		String wGisTimeText = null;
		int procFlag = 0;
		if(parKind == 1){
			gisDist = Double.MAX_VALUE;
			
		}else{
			// MIN_VALUE is the smallest positive double, so any positive distance replaces it.
			gisDist = Double.MIN_VALUE;
		}

		for(int i=startPoint;i< endPoint;i++){
			procFlag = 0;
			if(tmpKeiroTable.getValueAt(i, 7)==null){
				procFlag = 1;
			}else if(tmpKeiroTable.getValueAt(i, 7).toString().indexOf("済")==-1 ){
				procFlag = 1;
			}
			if(procFlag == 1){
				if(i!= point){
					htmlReadRet=directionsHpRead(tmpKeiroTable.getValueAt(point, 1).toString(),
							tmpKeiroTable.getValueAt(i, 1).toString());					
					if(htmlReadRet.indexOf("OK")!=-1){
						String[] strAry = htmlReadRet.split("\\|");						
						wGisDist = Double.parseDouble(strAry[4]);
						wGisDistText = strAry[3];
						wGisTimeText = strAry[1];	
					}else if(htmlReadRet.indexOf("error")!=-1){
						// A failed row is never chosen, whether the shortest or the longest is sought.
						wGisDist = (parKind == 1) ? Double.MAX_VALUE : 0;
						wGisDistText = null;
						wGisTimeText = null;					
					}
					if(parKind == 1){					
						if(gisDist > wGisDist){
							distPoint = i;
							gisDist = wGisDist;
							gisDistText = wGisDistText;
							gisTimeText = wGisTimeText;					
						}
					}else{
						if(gisDist < wGisDist){
							distPoint = i;
							gisDist = wGisDist;
							gisDistText = wGisDistText;
							gisTimeText = wGisTimeText;					
						}				
					}	
				}	
				
				try {
					// Pauses half a second after each unmarked row, including the point row
					// itself.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}				
		}	
		// Only a real pick writes its address, distance text and time into the point row's columns
		// 2 to 4.
		if(distPoint > 0){
			tmpKeiroTable.setValueAt(tmpKeiroTable.getValueAt(distPoint, 1),point ,
					2);		
			tmpKeiroTable.setValueAt(gisDistText,point ,3);
			tmpKeiroTable.setValueAt(gisTimeText,point ,4);
		}
		return distPoint;
	}	
	/**
	 * テーブルコピー
	 * @param fromTable
	 * @param toTable
	 * @param copyFromRow 行番号、"all"または"result"
	 * @param copyToRow 行番号
	 */	
	private void copyGisTable(GisTableModel fromTable,GisTableModel toTable	,String copyFromRow,String copyToRow){
		int fromTableRows = fromTable.getRowCount();
		int fromTableColumns = fromTable.getColumnCount();
		int tmpPos = 0;
		// "all" appends as many blank rows as the source has and writes into rows 0 to n-1. A
		// target that already had rows keeps the copies in its first rows and the extra appended
		// rows blank.
		if(copyFromRow.indexOf("all")!=-1){
			for(int j = 0;j<fromTableRows;j++){
				toTable.addRow(keiroTableParData);
			}
			for(int j = 0;j<fromTableRows;j++){
				for(int i = 0;i<fromTableColumns;i++){
					toTable.setValueAt(fromTable.getValueAt(j, i), 
							j, i);		
				}
			}		
		}else if(copyFromRow.indexOf("result")!=-1){
			for(int j = 0;j<fromTableRows;j++){
				if(j == 0 )	{
					// In "result" mode row 0 takes columns 2 to 4 directly; row 1 is left as it
					// is.
					for(int i = 2;i<5;i++){
						toTable.setValueAt(fromTable.getValueAt(j, i), 
								j, i);		
					}
					
				}				
				if( j> 1) {
					toTable.setValueAt("目的地"+(j-1), j, 0);					
					tmpPos = 0;
					// Finds the source destination row with the same address. If result row 2
					// holds the address of source row 4, it takes row 4's next stop, distance and
					// time. With no match, tmpPos stays 0 and row 0's values are copied.
					for(int k=2;k<fromTableRows;k++){
						if(fromTable.getValueAt(k, 1).equals(toTable.getValueAt(j, 1))){
							tmpPos = k;
							break;
						}							
					}
					for(int i = 2;i<5;i++){
						toTable.setValueAt(fromTable.getValueAt(tmpPos, i), 
								j, i);		
					}					
				}
			}				
		}else{
			// Any other mode text must be a row number; both strings go through parseInt, which
			// throws on anything else.
			for(int i = 0;i<fromTableColumns;i++){
				toTable.setValueAt(fromTable.getValueAt(Integer.parseInt(copyFromRow), i), 
						Integer.parseInt(copyToRow), i);		
			}
			
		}
	}

	private String directionsHpRead(String from,String to) {
		String url=null;
		String result = null;

		try {
			// Asks for a driving route that avoids tolls between the two encoded addresses.
			url="http://maps.google.com/maps/api/directions/json?origin="
					+URLEncoder.encode(from, "UTF-8")
					+"&destination="
					+URLEncoder.encode(to, "UTF-8")
					+"&mode=driving&avoid=tolls&sensor=false";		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Also sets the shared htmlReadRet. The result is the reply when it contains "OK" or
		// "error", otherwise null.
		htmlReadRet = htmlDirectionsGoogle(url);
		if(htmlReadRet.indexOf("OK") != -1){
			result = htmlReadRet;
		}else if(htmlReadRet.indexOf("error") != -1){
			System.out.println("[directionsHpRead error]"+htmlReadRet+
					from+":"+to);
			result = htmlReadRet;
			return result;
		}
		return result;
		
	}

	/**
	 * Googleのジオコーディング結果を取得する
	 * @param String url
	 * @return String "OK|住所|緯度|経度" または "error|ステータス"
	 */
	private String htmlGeocodeGoogle(String url){
		String thisLine=null;
		String retval = null;
		String formatted_address = null;
		int cnt=0;
		int location_flag = 0;
		String lat = null;
		String lng = null;

		try {
			URL root=new URL(url);
			HttpURLConnection ucr =(HttpURLConnection)root.openConnection();
			ucr.setRequestMethod("GET");
			ucr.setRequestProperty("Accept-Language", "ja;q=0.7,en;q=0.3");
			ucr.setInstanceFollowRedirects(false);
			ucr.setUseCaches(false);
			ucr.disconnect();
			ucr.connect();
			InputStream is = ucr.getInputStream();
			BufferedReader theHTML = new BufferedReader(
					new InputStreamReader(is, "UTF-8"));
			
			// Scans the reply line by line. A "status" line with "OK" after the key marks success.
			// Any other status keeps the text after the colon and stops reading.
			while((thisLine = theHTML.readLine())!=null){
				if(cnt == 0){
					int pos = thisLine.indexOf("status");
					if( pos != -1){
						if(thisLine.indexOf("OK") > pos){
							cnt = 0;
							retval = "OK";
						}
						else{
							cnt = -1;
							retval = thisLine.substring(thisLine.indexOf(":")+1);
							break;
						}
					}
					pos = thisLine.indexOf("formatted_address");
					if( pos != -1){
						// Keeps the text after the first colon, minus the line's final character.
						formatted_address = thisLine.substring(
								thisLine.indexOf(":")+1,thisLine.length()-1);						
					}
					pos = thisLine.indexOf("location");
					if(pos != -1){
						// A "location" line that is not "location_type" starts capturing. Latitude
						// is the text between the colon and the first comma; longitude is the text
						// after the colon, which ends the capture.
						if(thisLine.indexOf("location_type") == -1){
							location_flag = 1;
						}
					}	
					if(location_flag == 1){
						pos = thisLine.indexOf("lat");
						if(pos != -1){
							lat = thisLine.substring(thisLine.indexOf(":")+1,thisLine.indexOf(","));
						}
						pos = thisLine.indexOf("lng");
						if(pos != -1){
							lng = thisLine.substring(thisLine.indexOf(":")+1);
							location_flag = 0;
						}				
					}						
				}
			}
			if("OK".equals(retval)){
				retval = retval+"|"+formatted_address+"|"+lat+"|"+lng;
			}else{
				retval  = "error|"+retval;
			}
			ucr.disconnect();
			theHTML.close();
				return retval;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Communication failures come back in the same "error|..." form the callers test for.
			retval = "error|通信エラー";
		}
		return retval;
	}

	private int geocodingHpRead(GisTableModel parKeiroTable) {
		String url=null;
		String jyuusyo = null;
		int result = -1;		
		GisEdt.run(() -> jTextAreaKeiro.setText(""));
			
		try {			
			for(int i = 0;i < parKeiroTable.getRowCount();i++){
				jyuusyo = parKeiroTable.getValueAt(i, 1).toString();
				// Rows with an empty address are skipped, so if every row is empty the result
				// stays -1.
				if(jyuusyo.length() != 0){
					url = "http://maps.google.com/maps/api/geocode/json?address="+
						URLEncoder.encode(jyuusyo, "UTF-8")+
						"&sensor="+
						"false";
					htmlReadRet = htmlGeocodeGoogle(url);					
					if(htmlReadRet.indexOf("OK")!=-1){
						result = 0;
						String[] strAry = htmlReadRet.split("\\|");
						// 緯度・経度を5列目・6列目に設定
						for(int j = 2;j < 4;j++){			
							if(j != 0 ){
								// Reply fields 2 and 3 (latitude, longitude) go into columns 5 and
								// 6.
								parKeiroTable.setValueAt(strAry[j], i, j + 3);
							}						
						}	
					}else if(htmlReadRet.indexOf("error")!= -1){
						System.out.println("[error]"+htmlReadRet);
						String message = "住所に間違いがあります"+i+"\n";
						GisEdt.run(() -> {
							jTextAreaKeiro.append(message);	
							jTextAreaKeiro.setCaretPosition(
									jTextAreaKeiro.getDocument().getLength());
						});
						// The first unreadable address stops geocoding; its row index is shown in
						// the message.
						result = -1;
						return result;
					}
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * htmlからGoogleのルート検索結果を取得する
	 * @param String url
	 * @return String "OK|所要時間|所要秒|距離|距離(m)" または "error|ステータス"
	 */
	private String htmlDirectionsGoogle(String url){
		String thisLine=null;
		String retval = null;
		int cnt=0;
		int dataGet_flag = 0;
		int duration_flag = 0;
		int distance_flag = 0;
		String duration = null;
		String distance = null;
		
		try {
			URL root=new URL(url);
			HttpURLConnection ucr =(HttpURLConnection)root.openConnection();
			ucr.setRequestMethod("GET");
			ucr.setRequestProperty("Accept-Language", "ja;q=0.7,en;q=0.3");
			ucr.setInstanceFollowRedirects(false);
			ucr.setUseCaches(false);
			ucr.disconnect();
			ucr.connect();
			InputStream is = ucr.getInputStream();
			BufferedReader theHTML = new BufferedReader(
					new InputStreamReader(is, "UTF-8"));
			
			// Same line scanning as htmlGeocodeGoogle. After the status, the first duration and
			// distance blocks are read, each as "text|value".
			while((thisLine = theHTML.readLine())!=null){
				if(cnt == 0){
					int pos = thisLine.indexOf("status");
					if( pos != -1){
						if(thisLine.indexOf("OK") > pos){
							cnt = 0;
							retval = "OK";
						}
						else{
							cnt = -1;
							retval = thisLine.substring(thisLine.indexOf(":")+1);
							break;
						}
					}
				if(dataGet_flag == 0){	
					pos = thisLine.indexOf("duration");
					if(pos != -1){
						duration_flag = 1;
					}
					if(duration_flag == 1){
						pos = thisLine.indexOf("text");
						if(pos != -1){
							duration = thisLine.substring(thisLine.indexOf(":")+1,thisLine.indexOf(","));
						}
						pos = thisLine.indexOf("value");
						if(pos != -1){
							duration = duration+"|"+thisLine.substring(thisLine.indexOf(":")+1);
							duration_flag = 0;
							// Once the first duration value is read, dataGet_flag ends all
							// capture. A distance is therefore kept only if it was read before
							// then.
							dataGet_flag = 1;
						}				
					}	
					pos = thisLine.indexOf("distance");
					if(pos != -1){
						distance_flag = 1;
					}
					if(distance_flag == 1){
						pos = thisLine.indexOf("text");
						if(pos != -1){
							distance = thisLine.substring(thisLine.indexOf(":")+1,thisLine.indexOf(","));
						}
						pos = thisLine.indexOf("value");
						if(pos != -1){
							distance = distance+"|"+thisLine.substring(thisLine.indexOf(":")+1);
							distance_flag = 0;
						}					
					}		
				}
				}
			}
			if("OK".equals(retval)){
				 // Yields "OK|duration text|seconds|distance text|metres", the field order callers
				 // index by.
				 retval = retval+"|"+duration+"|"+distance;
			}else{
				retval  = "error|"+retval;
			}
			ucr.disconnect();
			theHTML.close();
				return retval;
			} catch (MalformedURLException e) {
				System.err.println("url(MalformedURLException):root URLが不明です");
			} catch (IOException e) {
			e.printStackTrace();
			retval = "error|通信エラー";
			}
		return retval;
	}	
    @Override
    protected void done() {
        // SwingWorker calls this on the event thread after doInBackground ends, even when it
        // threw, so the button always comes back.
        buttonGo.setText("開始");
        buttonGo.setEnabled(true);
    }
}
