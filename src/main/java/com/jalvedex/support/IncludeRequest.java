/*
 * Builds a request for one named page fragment from the misc/include endpoint, carrying the
 * URL-encoded name, app identifier, version, tag, d=0 and language, and never cached. The name is
 * kept so IncludeRequestCallback can fall back to a local copy.
 */
package com.jalvedex.support;

import android.net.Uri;

import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.social.internal.SocialConfigBase;

import java.net.URL;

final class IncludeRequest extends UrlRequest {
  String name;

  public IncludeRequest(String name) {
    this.name = name;
    URL url = HttpUtil.createURL(StringUtils.format("misc/include?name=%s&identifier=%s&version=%d&m=%s&d=%d&lang=%s",
            Uri.encode(name),
            SocialConfigBase.identifier,
            SocialConfigBase.version,
            PapayaConfigBase.socialVersionTag,
            0,
            PapayaConfigBase.language));
    // A URL that cannot be built is only logged, and the request is still given the null URL.
    if (url == null) {
      Logger.e("invalid include URL: " + name);
    }
    setUrl(url);
    setCacheable(false);
  }
}
