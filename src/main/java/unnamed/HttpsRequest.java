package unnamed;

final class HttpsRequest extends RequestWriter {
    public final String parseRequestLine(String response) {
        String line=super.parseRequestLine(response);
        String header;
        if ((header=getHeader("Host")) !=null && !line.startsWith("https://")) {
            line="https://"+header+line;
        }
        return line;
    }
}
