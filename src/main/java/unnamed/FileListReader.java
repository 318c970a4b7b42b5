/*
 * Builds a list with one FlightRecord for each file in a directory whose name starts with the
 * given prefix. Each record is parsed from the first line of its file. The filter reads the prefix
 * field set by the constructor, and readEntries applies it when listing the directory.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class FileListReader {

    private String prefix;

    /** 文件过滤器. */
    private FilenameFilter filter = new FilenameFilter() {

        public boolean accept(File dir, String filename) {
            if (filename.startsWith(prefix)) {
                return true;
            }
            return false;
        }

    };

    /**
     * 构造文件读取.
     *
     * @param p_strPrefix
     *            用于过滤文件的前缀名称.
     */
    public FileListReader(String p_strPrefix) {
        this.prefix = p_strPrefix;
    }

    /**
     * 读取条目数组.
     *
     * @param p_file
     *            包含文件的目录.
     * @return 每个文件第一行解析出的条目列表.
     */
    public ArrayList readEntries(File p_file) throws Exception {
        File[] files = p_file.listFiles(filter);
        ArrayList resultList = new ArrayList();

        for (int i = 0; i < files.length; i++) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(files[i]));
            } catch (FileNotFoundException e) {
                // A file that cannot be opened is skipped without being reported.
                continue;
            }
            // Only the first line is read, and an empty file adds no entry.
            String line = reader.readLine();
            if (line != null) {
                FlightRecord entry = FlightRecord.parse(line);
                resultList.add(entry);
            }
            reader.close();
        }

        return resultList;
    }
}
