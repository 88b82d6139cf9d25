package jp.co.evrotra.openfunxion4.core;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Utility methods.
 */
public class Util {
  
  /**
   * Parses an int, returning 0 when the string is not a number.
   * 
   * @param s
   * @return int
   */
  public static int parseInt(String s) {
    int ret = 0;
    try {
      // Null, an empty string and values beyond the int range all give 0, because Integer.parseInt
      // throws NumberFormatException for each of them.
      ret = Integer.parseInt(s);
    } catch (NumberFormatException e) {
      ret = 0;
    }
    
    return ret;
  }
  
  /**
   * Parses a float, returning 0 when the string is not a number.
   * 
   * @param s
   * @return float
   */
  public static float parseFloat(String s) {
    float ret = 0f;
    try {
      // Float.parseFloat throws NullPointerException on null, which is not caught here. It also
      // accepts forms such as "1e3" and "NaN".
      ret = Float.parseFloat(s);
    } catch (NumberFormatException e) {
      ret = 0;
    }
    return ret;
  }
  
  /**
   * Encloses the string in single quotes, doubling any single quote inside.
   * 
   * @param str
   * @return String
   */
  public static String quote(String str) {
    
    if (str == null) {
      return null;
    }
    
    if (str.indexOf("'") != -1) {
      str = escapeSingleQuote(str);
    }
    
    // For example, O'Neil becomes 'O''Neil'; null stays null rather than becoming ''.
    return "'" + str + "'";
  }
  
  /**
   * Whether the string consists of digits only.
   * 
   * @param v
   * @return boolean
   */
  public static boolean isNumeric(String v) {
    if (v == null || v.length() == 0) {
      return false;
    }
    int len = v.length();
    for (int i = 0; i < len; i++) {
      char c = v.charAt(i);
      // Only ASCII digits pass, so "-1" and "1.5" are false. A long digit string is still true
      // even where parseInt would overflow and return 0.
      if ((c < '0' || c > '9')) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Doubles every single quote.
   * 
   * @param para
   * @return String
   */
  private static synchronized String escapeSingleQuote(String para) {
    if (para.indexOf("'") == -1) {
      return para;
    }
    
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < para.length(); i++) {
      String s = para.substring(i, i + 1);
      if (s.equals("'")) {
        sb.append("'");
      }
      sb.append(s);
    }
    return sb.toString();
  }
  
  /**
   * Encloses the string in double quotes; null becomes an empty string.
   * 
   * @param str
   * @return String
   */
  public static String quote2(String str) {
    if (str == null) {
      str = "";
    }
    // &, < and double quotes are escaped so the value stays one XML attribute.
    str = str.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    return "\"" + str + "\"";
  }
  
  public static String quote2(int value) {
    return "\"" + value + "\"";
  }
  
  public static String quote2(float value) {
    return "\"" + value + "\"";
  }
  
  public static String quote2(boolean value) {
    return "\"" + value + "\"";
  }
  
  /**
   * Returns an empty string for null, otherwise the string itself.
   * 
   * @param s
   * @return
   */
  public static String convNull(String s) {
    if (s == null) {
      return "";
    } else {
      return s;
    }
  }
  
  /**
   * @param str
   */
  public static void print(String str) {
    System.out.println(str);
  }
  
  private static final Rectangle A4_portrait = PageSize.A4;
  /**
   * rotate() returns a new rectangle with width and height swapped; these are built once and
   * shared.
   */
  private static final Rectangle A4_landscape = PageSize.A4.rotate();
  private static final Rectangle A3_portrait = PageSize.A3;
  private static final Rectangle A3_landscape = PageSize.A3.rotate();
  private static final Rectangle B4_portrait = PageSize.B4;
  private static final Rectangle B4_landscape = PageSize.B4.rotate();
  private static final Rectangle B5_portrait = PageSize.B5;
  private static final Rectangle B5_landscape = PageSize.B5.rotate();
  
  /**
   * Returns the page size for the paper size and orientation.
   * 
   * @param size
   *               ZPrinter.A3, A4, B4 or B5
   * @param orientation
   *               ZPrinter.PORTRAIT, otherwise landscape
   * @return
   */
  public static Rectangle getPaperSize(int size, int orientation) {
    Rectangle paperSize = null;
    // Sizes other than A3, A4, B4 and B5 return null, and callers must handle that.
    switch (size) {
      case ZPrinter.A3:
        if (orientation == ZPrinter.PORTRAIT) {
          paperSize = A3_portrait;
        } else {
          paperSize = A3_landscape;
        }
        break;
      case ZPrinter.A4:
        if (orientation == ZPrinter.PORTRAIT) {
          paperSize = A4_portrait;
        } else {
          paperSize = A4_landscape;
        }
        break;
      case ZPrinter.B4:
        if (orientation == ZPrinter.PORTRAIT) {
          paperSize = B4_portrait;
        } else {
          paperSize = B4_landscape;
        }
        break;
      case ZPrinter.B5:
        if (orientation == ZPrinter.PORTRAIT) {
          paperSize = B5_portrait;
        } else {
          paperSize = B5_landscape;
        }
        break;
      default:
        break;
    }
    return paperSize;
  }
  
  public static void print(String message, Object obj) {
    System.out.println(message + " : " + obj);
  }
  
  /**
   * @return
   */
  public static String getTimestamp() {
    // A new formatter is made on each call because SimpleDateFormat is not safe to share between
    // threads. The result has 17 digits, so two calls in the same millisecond return the same
    // value.
    DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    return df.format(new Date());
  }
  
  /**
   * Runs the command and returns its output lines, or null when there is none.
   * 
   * @param command
   */
  public static Vector runCommand(String command) {
    Runtime r = Runtime.getRuntime();
    Vector v = null;
    try {
      // Runtime.exec(String) splits the command on whitespace and starts it without a shell.
      Process p = r.exec(command);
      p.getOutputStream().close();
      // The error stream is copied to System.err while the output is read, so a command that
      // writes much to it cannot fill the pipe and block.
      Thread err = new Thread(() -> {
        try (InputStream errors = p.getErrorStream()) {
          errors.transferTo(System.err);
        } catch (IOException e) {
          e.printStackTrace();
        }
      });
      err.start();
      DataInputStream in = new DataInputStream(p.getInputStream());
      BufferedReader d = new BufferedReader(new InputStreamReader(in));
      String l;
      try {
        while ((l = d.readLine()) != null) {
          if (v == null)
            v = new Vector();
          v.addElement(l);
          System.out.println("runCommand():" + l);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      d.close();
      // Standard output is read to the end before waiting, so the loop drains the output first.
      p.waitFor();
      err.join();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The result is null, not an empty Vector, when the command prints nothing or fails to start.
    return v;
  }
  
  /**
   * Replaces the first "%pdf_file" in the command with the value,
   * quoted on Windows.
   * 
   * @param command
   * @param value
   * @return
   */
  public static String convPdfFileVariable(String command, String value) {
    if (command == null || command.trim().length() == 0) {
      return null;
    }
    
    String osname = System.getProperty("os.name");
    String quote;
    
    // Only the first placeholder is replaced; with no placeholder, the result is null.
    int idx = command.indexOf("%pdf_file");
    if (idx == -1) {
      return null;
    }
    // On Windows the value is wrapped in double quotes so a path with spaces stays one argument.
    // For example, viewer %pdf_file with a b.pdf becomes viewer "a b.pdf".
    if (osname.indexOf("Windows") >= 0) {
      quote = "\"";
    } else {
      quote = "";
    }
    command = command.substring(0, idx) + quote + value + quote
        + command.substring(idx + "%pdf_file".length());
    return command;
  }
  
}
