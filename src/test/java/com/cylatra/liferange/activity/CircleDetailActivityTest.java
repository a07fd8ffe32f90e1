/*
 * Checks that the post detail screen loads the post and its messages from the server by id,
 * instead of showing the data passed in.
 */
package com.cylatra.liferange.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.bean.data.NewsData;

import org.junit.Test;

public class CircleDetailActivityTest extends AppTestCase {

    @Test
    public void showsPostAndMessagesFromServer() throws Exception {
        String user = loginAs("13900000001", "123456", "Wang");
        String id = publish(user, "6", "0", "title", "content");
        // The message is stored on the server directly, so the list should show it under the name
        // of the user who left it.
        call("life/saveMsg", "circleId", id, "content", "hello", "messageUserCode", user);
        NewsData passed = new NewsData();
        passed.setId(id);
        // This stale title must be replaced by the title the server returns for the id.
        passed.setTitle("stale");
        Bundle extras = new Bundle();
        extras.putSerializable("news_data", passed);
        CircleDetailActivity detail = start(CircleDetailActivity.class, extras);
        View root = detail.findViewById(android.R.id.content);
        // Waiting on the title confirms that the detail request has answered before the other
        // fields are checked.
        waitFor(() -> "title".equals(text(root, R.id.tv_circle_title)));
        assertEquals("content", text(root, R.id.tv_circle_content));
        // The contact name and phone come from the fixed values that publish() sends.
        assertEquals("联系人: Li  电话: 13800000000", text(root, R.id.tv_circle_contact));
        RecyclerView messages = detail.findViewById(R.id.rv_msg);
        waitFor(() -> count(messages) == 1);
        assertEquals("Wang", text(row(messages, 0), R.id.tv_msg_user));
        assertEquals("hello", text(row(messages, 0), R.id.tv_msg_content));
    }
}
