/*
 * Binds a list of cloud-storage entries to rows that show a name, a type icon, an optional section
 * header and, for files, a formatted size. Folders and files share one row layout: the adapter
 * shows or hides a header and the size label, and picks an icon from the entry's folder flag and
 * file-name suffix. The list handed to the constructor is also the list that getView reads, so
 * removing through remove changes what is drawn. Which row shows the "file" header depends on
 * firstFileIndex, a field that keeps its value between getView calls.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudrail.si.types.CloudMetaData;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.ui.view.SFUITextView;

import java.util.List;

public class CloudMetadataAdapter extends ArrayAdapter<CloudMetaData> {

    /**
     * The list passed to the constructor, kept so that getView and remove work on the entries
     * directly.
     */
    private List<CloudMetaData> cloudFiles;
    /**
     * The position of the first file row that showed the file header, or -1 until a file row has
     * been drawn.
     */
    private int firstFileIndex = -1;

    public CloudMetadataAdapter(Context context, int resource, List<CloudMetaData> cloudFiles) {
        super(context, resource, cloudFiles);
        this.cloudFiles = cloudFiles;
    }

    @Override
    public void remove(CloudMetaData object) {
        // Entries are matched by name, not by object identity, and only the first entry with that
        // name is removed. The view is refreshed even when nothing matched.
        String name = object.getName();
        for (int i = 0; i < cloudFiles.size(); i++) {
            if (cloudFiles.get(i).getName().equals(name)) {
                cloudFiles.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every branch below must set each header and
        // label's visibility itself, or the old row's state shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_cloud_file_item, null);
        }
        TextView title = convertView.findViewById(R.id.tv_title);
        ImageView imageView = convertView.findViewById(R.id.icon);
        TextView name = convertView.findViewById(R.id.list_item);
        SFUITextView tv_item_cloud_file = convertView.findViewById(R.id.tv_item_cloud_file);
        SFUITextView tv_item_cloud_folder = convertView.findViewById(R.id.tv_item_cloud_folder);
        CloudMetaData object = cloudFiles.get(position);
        if(object != null){
            if (imageView != null) {
                Logger.e("--------size: " + object.getSize()+ "------name: " + object.getName() + "-----foloder: " + object.getFolder() + "----path: " + object.getPath());
                // The folder header is shown only at position 0, so it labels the list correctly
                // only when the folders come first.
                if (object.getFolder()) {
                    if(position == 0){
                        title.setVisibility(View.VISIBLE);
                        title.setText(getContext().getString(R.string.str_folder));
                    }else {
                        title.setVisibility(View.GONE);
                    }
                    tv_item_cloud_folder.setVisibility(View.GONE);
                    tv_item_cloud_file.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.document_file);
                }else {
                    Logger.e("-------fileFirstIndex: " + firstFileIndex + "-----position: " + position);
                    // The first file row to be drawn claims the header. For example, with two
                    // folders followed by files, position 2 is drawn with firstFileIndex -1, shows
                    // the file header and stores 2. After that, only position 2 shows the header
                    // on later draws.
                    if(firstFileIndex == -1 || firstFileIndex == position){
                        title.setVisibility(View.VISIBLE);
                        title.setText(getContext().getString(R.string.str_file));
                        firstFileIndex = position;
                    }else {
                        title.setVisibility(View.GONE);
                    }
                    //--- If it is a file, then display the file icon according to its suffix
                    if(object.getName().endsWith("jpg") || object.getName().endsWith("gif") || object.getName().endsWith("png") || object.getName().endsWith("jpeg")){
                        imageView.setImageResource(R.drawable.document_img);
                    }else if(object.getName().endsWith("doc") || object.getName().endsWith("docx")){
                        imageView.setImageResource(R.drawable.document_word);
                    }else if(object.getName().endsWith("pdf")){
                        imageView.setImageResource(R.drawable.document_pdf);
                    }else {
                        imageView.setImageResource(R.drawable.document_other);
                    }
                    tv_item_cloud_folder.setVisibility(View.GONE);
                    tv_item_cloud_file.setVisibility(View.VISIBLE);
                    //---- Show the formatted file size
                    tv_item_cloud_file.setText(DeviceUtils.getFileSize(object.getSize()));
                }
            }
            // The name is set even when the layout has no icon view. A null entry leaves the
            // recycled row's old contents in place.
            name.setText(object.getName());
        }
        return convertView;
    }


}
