/*
 * Lets the user browse external storage and pick a database file named "jiniDiet.db", returning
 * the directory it sits in. loadFiles starts a FileScanTask: getDirectory fills the parallel
 * fileName/fullPath lists for the current path, the task turns them into sorted FileEntry objects,
 * and onPostExecute swaps them into files (all entries) and showFiles (entries passing the text
 * filter). Then it builds a new FileListAdapter and reapplies the filter. Tapping a row name opens
 * a directory or tries to return the file. Checkboxes record click order in each entry, and the
 * selection helpers read that order.
 */
package evtevik.com.jinidiet;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FindFile extends AppCompatActivity {

    private FileListAdapter adapter;
    private TextView debugText;
    /**
     * Count of check actions since the last reset; each newly checked entry takes this value as
     * its order. It is reset by applyFilter and by each new adapter.
     */
    private int selected_cnt = 0;
    private ListView listView;
    /**
     * All entries of the current directory, sorted by name; showFiles is the filtered subset the
     * list displays, and positions in the list index into showFiles.
     */
    private ArrayList<FileEntry> files = new ArrayList<FileEntry>();
    private ArrayList<FileEntry> showFiles = new ArrayList<FileEntry>();
    /**
     * root_path is the top of browsing, where no "../" entry is added; path is the directory
     * currently listed.
     */
    private String root_path;
    private String path;
    /**
     * fileName and fullPath are filled in step: index i in both describes the same entry, with
     * display name and absolute path.
     */
    private ArrayList<String> fileName = new ArrayList<String>();
    private ArrayList<String> fullPath = new ArrayList<String>();
    private EditText filter;
    private ImageView closeButton;

    /**
     * Both start at the external storage root, so the first scan lists that directory.
     */
    public FindFile() {
        root_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        path = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Rebuilds fileName and fullPath for dirPath, with the parent link first, then directory names
     * suffixed with "/", then plain file names.
     */
    private void getDirectory(String dirPath) {
        if (!dirPath.endsWith("/")) { // 마지막 "/" 붙여 주기
            dirPath += "/";
        }
        File f = new File(dirPath);
        File[] files = f.listFiles();
        // listFiles returns null when the path is not a readable directory; the lists are then
        // left untouched, so the previous listing is rebuilt.
        if (files == null) {
            return;
        }

        fileName.clear();
        fullPath.clear();
        // Both paths are normalized to end in "/" so the equality check below compares like with
        // like.
        if (!root_path.endsWith("/")) { // 마지막 "/" 붙여 주기
            root_path += "/";
        }
        // Below the root, a "../" entry points at the parent; for "/storage/emulated/0/Download/"
        // getParent gives "/storage/emulated/0".
        if (!root_path.equals(dirPath)) {
            fileName.add("../");
            fullPath.add(f.getParent());
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            fullPath.add(file.getPath());
            if (file.isDirectory()) {
                fileName.add(file.getName() + "/");
            } else {
                fileName.add(file.getName());
            }
        }
    }

    /**
     * Returns the name of the first checked entry in display order, or "" when nothing is checked.
     */
    private String getSelectedItem() {
        ArrayList<FileEntry> showFiles = new ArrayList<FileEntry>();
        for (int i = 0; i < this.showFiles.size(); i++) {
            FileEntry check = this.showFiles.get(i);
            if (check.checked) {
                return check.name;
            }
        }
        return "";
    }

    private int getSelectedCount() {
        int selectedCount = 0;
        for (int i = 0; i < showFiles.size(); i++) {
            FileEntry fileEntry = showFiles.get(i);
            if (fileEntry.checked) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * Returns checked names in the order they were checked: it finds the highest order value, then
     * collects entries with order 1, 2, … up to it. For example, checking B and then A gives B
     * order 1 and A order 2, so the result is [B, A]. Entries that share an order are added in
     * list position order.
     */
    private List<String> getSelectedItems() {
        List<String> selectedItems = new ArrayList<String>();
        int selectedCount = 0;
        for (int i = 0; i < showFiles.size(); i++) {
            FileEntry fileEntry = showFiles.get(i);
            if (fileEntry.checked) {
                if( selectedCount < fileEntry.order ) {
                    selectedCount = fileEntry.order;
                }
            }
        }
        for (int order = 1; order <= selectedCount; order++) {
            for (int i = 0; i < showFiles.size(); i++) {
                FileEntry fileEntry = showFiles.get(i);
                if (fileEntry.checked) {
                    if( fileEntry.order == order ) {
                        selectedItems.add(fileEntry.name);
                    }
                }
            }
        }
        return selectedItems;
    }

    /**
     * A readable directory becomes the new path and is rescanned. An unreadable one shows a dialog
     * whose OK button only closes it. For a file, only the exact name "jiniDiet.db" finishes the
     * picker.
     */
    private void openEntry(String name, String filePath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            if (file.canRead()) {
                path = filePath;
                loadFiles();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        this);
                dialog.setMessage(
                        "[" + file.getName() + "] folder can't be read!");
                dialog.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                });
                dialog.show();
            }
        } else {
            if (file.getName().equals("jiniDiet.db")  ) {
                // 성공한 결과 전달.
                Intent intent = new Intent();
                // The result holds the current directory path, not the file's own path.
                intent.putExtra("filePath", this.path);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.findFile1), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Gathers the selection count, the first selected name and the ordered selected names into one
     * string.
     */
    private void showDebug() {
        StringBuilder sb = new StringBuilder();
        sb.append("Count:" + getSelectedCount() + "\n");
        sb.append("getSelectedItem:" + getSelectedItem() + "\n");
        sb.append("getSelectedItems:");
        List<String> items = getSelectedItems();
        for (int i = 0; i < items.size(); i++) {
            sb.append(items.get(i) + ",");
        }
    }

    /**
     * Each call starts a fresh scan task of the current path.
     */
    private void loadFiles() {
        new FileScanTask(this).execute();
    }

    private void setupFilter() {
        filter = (EditText) findViewById(R.id.savedfilter);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String filterText = filter.getText().toString();
                // The adapter is null until the first scan finishes, so text typed before then is
                // applied in onPostExecute instead.
                if (FindFile.this.adapter != null)
                    FindFile.this.adapter.applyFilter(filterText);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

        });
    }

    private void findListView() {
        listView = (ListView) findViewById(R.id.list1);
    }

    /**
     * From Android M on, read access to external storage is a runtime permission, so it is
     * requested here with request code 0 if not yet granted.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flag = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (flag == PackageManager.PERMISSION_DENIED ) {
                requestPermissions( new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_file);

        debugText = (TextView) findViewById(R.id.textView_debug);


        // The list view must be found before the scan finishes, because onPostExecute sets its
        // adapter. The filter field is set up before that callback runs, since onPostExecute runs
        // on the UI thread after onCreate returns.
        findListView();
        loadFiles();
        setupFilter();
        requestStoragePermission();

        closeButton = (ImageView) findViewById(R.id.find_file_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rescans whatever the outcome, so a listing that came back empty before the grant is rebuilt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        loadFiles();
    }

    public class FileScanTask extends AsyncTask<String, Void, String> {
        Context context;
        private ProgressDialog progressDialog;
        /**
         * Filled only in the background; the shared lists are replaced from it on the UI thread.
         */
        private final ArrayList<FileEntry> scanned = new ArrayList<FileEntry>();
        public FileScanTask(Context context) {
            this.context = context;
        }

        /**
         * Collator sorts names by the rules of the default locale rather than by raw character
         * codes.
         */
        final Comparator<FileEntry> fileNameComparator = new Comparator<FindFile.FileEntry>() {
            private final Collator collator = Collator.getInstance();

            @Override
            public final int compare(FileEntry obj1, FileEntry obj2) {
                return collator.compare(obj1.name, obj2.name);
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("loading");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The listing is built in the task's own list; files and showFiles, which the adapter
            // holds, are only swapped over on the UI thread in onPostExecute.
            getDirectory(path);
            // Relies on fileName and fullPath having matching indexes; every entry starts
            // unchecked.
            for (int i = 0; i < fileName.size(); i++) {
                FileEntry file = new FileEntry();
                file.checked = false;
                file.name = fileName.get(i);
                file.path = fullPath.get(i);
                scanned.add(file);
            }
            if (scanned != null) {
                Collections.sort(scanned, fileNameComparator);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String ret) {
            super.onPostExecute(ret);
            progressDialog.dismiss();
            // Replacing contents here, on the UI thread, means the list never sees a half-built
            // listing.
            files.clear();
            files.addAll(scanned);
            showFiles.clear();
            showFiles.addAll(files);

            // A new adapter per scan also resets selected_cnt through its constructor.
            adapter = new FileListAdapter(context);
            listView.setAdapter(adapter);

            // Reapplies the current filter text, so it still holds after moving into another
            // directory.
            String filterText = filter.getText().toString();
            if (adapter != null)
                adapter.applyFilter(filterText);

            debugText.setText(getString(R.string.moreMenu1) + path);
        }
    }

    /**
     * Binds showFiles to rows of find_item. It handles checkbox clicks (tracking click order) and
     * name clicks (opening the entry).
     */
    public class FileListAdapter extends BaseListAdapter<FileEntry> {


        public FileListAdapter(Context context) {
            super(context, R.layout.find_item);
            selected_cnt = 0;
            setItems(showFiles);

        }

        @Override
        public void bindView(View view, FileEntry item) {

            TextView textView = (TextView) view.findViewById(R.id.name_saved);
            textView.setText(item.name);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox_saved);
            checkBox.setChecked(item.checked);
        }

        /**
         * Any filter change clears every check and order and resets the counter, so a selection
         * does not survive filtering. Matching is case-sensitive substring search: "db" matches
         * "jiniDiet.db" but "DB" does not. Empty text shows everything.
         */
        public void applyFilter(String filterText) {
            showFiles.clear();
            selected_cnt=0;
            for (int i=0;i<files.size();i++) {
                FileEntry entry = files.get(i);
                entry.checked = false;
                entry.order = 0;
            }
            if (filterText.length() == 0) {
                showFiles.addAll(files);
            } else {
                for (FileEntry entry : files) { // option 반복하면서 해당되는 문자열만 shown 목록에 추가
                    if (entry.name.contains(filterText))
                        showFiles.add(entry);
                }
            }

            notifyDataSetChanged();
        }


        /**
         * Listeners are attached again on each call and capture this row's position, which indexes
         * showFiles.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View v = super.getView(position, view, parent);


            CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkBox_saved);
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileEntry item = showFiles.get(position);
                    item.checked = !item.checked;

                    // Checking increments the counter and stores it as the order. Unchecking
                    // leaves the counter alone but still overwrites order, which is ignored while
                    // unchecked. For example: check A (order 1), check B (order 2), uncheck A,
                    // check A again → A gets order 3.
                    if( item.checked ) {
                        selected_cnt++;
                    }
                    item.order = selected_cnt;
                    Toast.makeText(FindFile.this, "1: Click " + position + "th " + item.checked + " " + selected_cnt , Toast.LENGTH_SHORT).show();
                    showDebug();
                }
            });
            TextView textview = (TextView) v.findViewById(R.id.name_saved);
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileEntry item = showFiles.get(position);
                    openEntry(item.name, item.path);
                }
            });

            return v;
        }
    }

    /**
     * One listing row. name is the display text ("../" or a trailing "/" for directories), path is
     * the absolute path, checked is the checkbox state, and order is the click sequence number (0
     * when cleared).
     */
    public class FileEntry {
        String name;
        String path;
        boolean checked;
        int order;
    }
}
