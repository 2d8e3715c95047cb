/*
 * A Runnable that cycles a feed view through its entries and reposts itself on the FeedHandler
 * every 4 seconds, as long as the view allows running and entries exist. Each pass advances the
 * shared static PPYFeedView.selectedIndex. It may step past a format 1 entry when the package
 * checked for the current region is installed. It then fills the view's images and text for the
 * chosen entry according to its newsformat.
 */
package com.jalvedex.support;

import com.jalvedex.social.PPYFeedView;
import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.social.internal.SocialInternalBase;

import org.json.JSONArray;
import org.json.JSONException;

public final class FeedRotator
  implements Runnable
{
  private FeedHandler owner;

  public FeedRotator(FeedHandler owner){
    this.owner = owner;
  }

  @Override
  public final void run(){
    if ((this.owner.feedView.isenableRun()) && (this.owner.feeds != null) && (this.owner.feeds.length != 0))
    {
      // Reposted before the update, so a JSON error in this pass does not stop the rotation.
      this.owner.postDelayed(this,4000 );
      if (this.owner.feedView.isenableRun())
        try {
          if ((this.owner.feeds != null) && (this.owner.feeds.length > 0))
          {
        	 PPYFeedView.selectedIndex = 1 + PPYFeedView.selectedIndex;
            // Wraps the index: with 3 feeds, index 2 plus 1 becomes 0.
            PPYFeedView.selectedIndex = (PPYFeedView.selectedIndex % this.owner.feeds.length);
            // A format 1 entry is skipped by one more step when the region's package is installed.
            // The CHINA region checks one package name and other regions check another.
            if (this.owner.feeds[PPYFeedView.selectedIndex].getInt("newsformat") == 1)
            {
              if (PPYSNSRegion.CHINA.equals(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion())){
                if (DeviceInfo.checkApkExist("com.jalvedex.pie")) {
                  Logger.d("com.jalvedex.pie exist count ++ ");
                 PPYFeedView.selectedIndex =PPYFeedView.selectedIndex+ 1;
                 PPYFeedView.selectedIndex = (PPYFeedView.selectedIndex % this.owner.feeds.length);
                }
              }
              else if (DeviceInfo.checkApkExist("com.jalvedex.pieen")){
            	  PPYFeedView.selectedIndex =PPYFeedView.selectedIndex+ 1;
            	  PPYFeedView.selectedIndex = (PPYFeedView.selectedIndex % this.owner.feeds.length);
              }
            }
            int format = this.owner.feeds[PPYFeedView.selectedIndex].getInt("newsformat");
            String message = this.owner.feeds[PPYFeedView.selectedIndex].getString("message");
            if (format == 0){
              String avatarUrl = this.owner.feeds[PPYFeedView.selectedIndex].getString("avatar_url");
              // The avatar is set only when its URL differs from the current one, so the same
              // image is not reloaded.
              if (!avatarUrl.equals(this.owner.feedView.getAvaImage().getImageUrl()))
                this.owner.feedView.getAvaImage().setImageUrl(avatarUrl);
              this.owner.feedView.updateLayout(format, message);
            }else if (format == 1){
            String chestUrl = this.owner.feeds[PPYFeedView.selectedIndex].getString("chest_url");
                // Format 1 shows its chest image in friend slot 2.
                this.owner.feedView.getFriendsArray()[2].setImageUrl(chestUrl);
              this.owner.feedView.updateLayout(format, message);
            }else if (format == 2){
              JSONArray friends = this.owner.feeds[PPYFeedView.selectedIndex].getJSONArray("recfriends");
              // Friend slots are filled from slot 0, one per URL in recfriends.
              for (int j = 0; j<friends.length(); j++)
                this.owner.feedView.getFriendsArray()[j].setImageUrl(friends.getString(j));
              this.owner.feedView.updateLayout(format, message);

            }
          }
        }catch (JSONException jsonException){
        Logger.e(jsonException, "json error");
        }
    }
  }
}
