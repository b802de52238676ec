/*
 * Wraps one news post so a NewsCell can bind it; the setter lets the post be swapped before the
 * cell redraws.
 */
package pro.elvilor.messaginglk.Models;

import pro.elvilor.messaginglk.Models.ClientAPIModels.NewsListResponse;

public class NewsItemModel {

    private NewsListResponse.Post post;

    public NewsItemModel(NewsListResponse.Post post) {
        this.post = post;
    }

    public NewsListResponse.Post getPost() {
        return post;
    }

    public void setPost(NewsListResponse.Post post) {
        this.post = post;
    }
}
