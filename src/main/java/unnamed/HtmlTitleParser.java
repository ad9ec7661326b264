/*
 * Walks the inherited parsed nodes and attaches link text, alt text and title attributes to
 * RequestContext entries of a map keyed by link key. An id-2 tag picks the current entry through
 * findLink and the map; later images, text and tags add to it until the matching closing tag
 * clears it. All text is whitespace-collapsed before use.
 */
package unnamed;

import java.net.URL;
import java.util.Map;

public final class HtmlTitleParser extends LinkCollector
{
   public HtmlTitleParser()
   {
      super(null);
   }

   public final void collectTitles(Map imgs)
   {
      int id;
      Tag tag;
      RequestContext image = null;

      for (int i = 0, imax = nodes.length; i < imax; i++)
      {
         HtmlNode node = nodes[i];

         switch (node.getCount())
         {
            case 1:
               tag = (Tag) node;
               if ((id = tag.tagId) != -1)
               {
                  //extract title attribute of anchor links
                  if (2 == id)
                  {
                     // Zeroing id keeps the generic title step below from adding this tag's title
                     // a second time.
                     id = 0;

                     // A null link clears image, so text after an unusable link is not credited to
                     // an earlier one.
                     ArchiveReader link = findLink(tag);
                     if (link != null)
                     {
                        image = (RequestContext) imgs.get(link.getKey());
                        if (image != null)
                        {
                           // A link whose URL spec equals source's clears the entry, so nothing is
                           // collected for it.
                           if (image.request.getUrl().getSpec().equals(source.getSpec()))
                              image = null;
                           else
                           {
                              String title;
                              if ((title = tag.getAttributeValue("title")) != null)
                                 image.addDescription(collapseWhitespace(title));
                           }
                        }
                     }
                     else
                        image = null;
                  }
                  //extract descriptions of image tags
                  else if (15 == id)
                  {
                     // Images count only while an entry is active; id 0 again blocks the generic
                     // title step.
                     id = 0;

                     if (image != null)
                     {
                        String title = tag.getAttributeValue("title");
                        String alt;

                        if ((alt = tag.getAttributeValue("alt")) != null)
                        {
                           // An alt equal to the title drops the title, so the same words are not
                           // recorded twice.
                           if ((alt = collapseWhitespace(alt)).equals(title))
                              title = null;
                           if (alt.length() > 0)
                           {
                              // Bracketed alt is appended only when neither text contains the
                              // other, ignoring case: existing "[Logo]" with alt "logo" stays
                              // "[Logo]".
                              if (image.linkText == null)
                                 image.linkText = "[" + alt + ']';
                              else
                              {
                                 String lowerAlt = alt.toLowerCase();
                                 String lowerText = image.linkText.toLowerCase();
                                 if (lowerText.indexOf(lowerAlt) == -1 && lowerAlt.indexOf(lowerText) == -1)
                                    image.linkText = image.linkText + " [" + alt + ']';
                              }
                           }
                        }
                        // A missing alt leaves alt null; equals(null) is false, so the title is
                        // still added.
                        if (title != null && ! (title = collapseWhitespace(title)).equals(alt))
                           image.addDescription(title);
                     }
                  }

                  String title;
                  // Other tags inside an active entry add their title too; id 18 is excluded
                  // alongside the zeroed cases.
                  if (id != 18
                        && id != 0
                        && image != null
                        && (title = tag.getAttributeValue("title")) != null)
                     image.addDescription(collapseWhitespace(title));
               }
               break;
            case 2:
               // Only the closing tag with id 2, matching the opener, ends the current entry.
               if (((CloseTag) node).hasId(2))
                  image = null;
               break;
            case 3:
               if (image != null)
               {
                  String text = collapseWhitespace(node.toString());
                  if (text.length() > 0)
                  {
                     // The first nonempty text sets the link text; later text is appended with a
                     // space unless one already contains the other, ignoring case.
                     if (image.linkText == null)
                     {
                        image.linkText = text;
                        break;
                     }
                     String lowerText = text.toLowerCase();
                     String lowerOld = image.linkText.toLowerCase();
                     if (lowerOld.indexOf(lowerText) == -1 && lowerText.indexOf(lowerOld) == -1)
                        image.linkText = image.linkText + " " + text;
                  }
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * Returns the processed reader for an http, ftp or https href resolved against base, else null:
    * blank href, other scheme, a reader already done, or any exception.
    */
   private ArchiveReader findLink(Tag tag)
   {
      String href;
      if ((href = tag.getAttributeValue("href")) != null && (href = href.trim()).length() > 0)
      {
         try
         {
            URL url;
            String scheme;
            if ("http".equals(scheme = (url = new URL(base, href)).getProtocol())
                  || "ftp".equals(scheme)
                  || "https".equals(scheme))
            {
               ArchiveReader link = newResource(url.toString());
               // A link the advertising rules block gives null; others are looked up in the cache.
               if (! link.isDone())
               {
                  link.process();
                  link.finish();
                  return link;
               }
            }
         }
         catch (Exception e)
         {
         }
      }

      return null;
   }
}
