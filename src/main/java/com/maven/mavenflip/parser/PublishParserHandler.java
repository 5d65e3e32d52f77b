/*
 * Parses the publication catalogue XML into publications with their issues, app-wide banners and a
 * theme. A "Cliente" element sets client-wide URLs and flags that are copied into every later
 * "Revista", so the client must come before its publications. Each Revista becomes a PublishIssue;
 * the "Edicao" elements that follow are added to it as Issue objects, and on its end tag it
 * receives the banners collected for it. The depth counter nivel decides whether a "Banner"
 * belongs to the app (depth 3) or to the current publication (depth 5). While a Revista starts, a
 * category JSON may be fetched over the network, saved to shared preferences and posted on
 * EventBus.
 */
package com.maven.mavenflip.parser;

import android.content.Context;
import android.preference.PreferenceManager;

import com.maven.mavenflip.events.EventMenuJson;
import com.maven.mavenflip.model.Banner;
import com.maven.mavenflip.model.Issue;
import com.maven.mavenflip.model.Publish;
import com.maven.mavenflip.model.PublishIssue;
import com.maven.mavenflip.model.Theme;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PublishParserHandler  extends DefaultHandler {
    /**
     * Finished publications, added only when their Revista element closes.
     */
    private ArrayList publishList = new ArrayList();
    /**
     * Banners found at depth 3, kept for the whole parse.
     */
    private ArrayList bannerAppList = new ArrayList();
    /**
     * Banners of the Revista being parsed; replaced by a new list each time a Revista closes.
     */
    private ArrayList bannerPublishList = new ArrayList();
    private Stack elementStack = new Stack();
    private Stack objectStack = new Stack();
    private Theme theme;
    /**
     * Client-wide values from the latest Cliente element; they stay null until one is parsed and
     * are copied into each PublishIssue.
     */
    private String cliente;
    private String installUrl;
    private String pushUrl;
    private String postItUrl;
    private String registerUrl;
    private String cadastroUrl;
    private String forgetUrl;
    private String urlForgetUsername;
    private String ep;
    private String allowRegister;
    private String allowForget;
    private String permissionsUrl;
    private String contactUrl;
    /**
     * The publication that Edicao elements are attached to; it still points to the last Revista
     * after that Revista closes.
     */
    private PublishIssue publishAtual;
    boolean firstBanners = false;
    /**
     * Element depth: raised before an element is handled and lowered at its end, so the root
     * element is at depth 1.
     */
    private int nivel = 0;
    private Context mContext;

    public PublishParserHandler(Context context){
        mContext = context;
    }

    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    public void startElement(String uri, String localName, String elementName, Attributes attributes) throws SAXException {
        // For example, root > group > Banner puts the banner at nivel 3, and root > list > Revista
        // > group > Banner puts it at nivel 5.
        nivel = nivel + 1;

        elementStack.push(elementName);
        if("Banner".equals(elementName)){
            Banner banner = new Banner();
            // A Banner with no attributes, or one at any depth other than 3 or 5, is built but
            // never stored.
            if( attributes != null && attributes.getLength() > 0){
                String height = attributes.getValue("height");
                // height and width must be numeric; a missing or non-numeric value throws
                // NumberFormatException and ends the parse.
                banner.setHeight(Integer.valueOf(height));
                String width = attributes.getValue("width");
                banner.setWidth(Integer.valueOf(width));
                String link = attributes.getValue("link");
                banner.setLink(link);
                String tipo = attributes.getValue("tipo");
                banner.setType(tipo);
                String src = attributes.getValue("src");
                banner.setSrc(src);
                String media = attributes.getValue("midia");
                banner.setMedia(media);
                // depth 3: app-level banner, depth 5: banner of the current publication
                if(nivel==3){
                    bannerAppList.add(banner);
                }else if(nivel==5){
                    bannerPublishList.add(banner);
                }
            }
        }

        if ("Cliente".equals(elementName)) {
            if( attributes != null && attributes.getLength() > 0){
                // Each Cliente element overwrites all of these values, including with null for any
                // attribute it lacks.
                cliente = attributes.getValue("nome");
                ep = attributes.getValue("ep");
                installUrl = attributes.getValue("installUrl");
                pushUrl = attributes.getValue("pushUrl");
                postItUrl = attributes.getValue("postItUrl");
                registerUrl = attributes.getValue("registerUrl");
                cadastroUrl = attributes.getValue("cadastroUrl");
                forgetUrl = attributes.getValue("forgetUrl");
                urlForgetUsername = attributes.getValue("urlForgetUsername");
                allowRegister = attributes.getValue("allowRegister");
                allowForget = attributes.getValue("allowForget");
                permissionsUrl = attributes.getValue("permissionsUrl");
                contactUrl = attributes.getValue("contactUrl");

                Theme theme = new Theme();
                theme.setUrlTheme(attributes.getValue("urltheme"));
                theme.setFontColor(attributes.getValue("fontcolor"));
                theme.setLineColor(attributes.getValue("linecolor"));
                // The SystemBarWhite attribute must be present, since getValue returns null for a
                // missing attribute and equalsIgnoreCase would then throw.
                theme.setSystemBarWhite(attributes.getValue("SystemBarWhite").equalsIgnoreCase("true"));
                // The local variable shadows the field, so the field is set only here, and it
                // stays null if no Cliente has attributes.
                this.theme = theme;
            }
        }

        if ("Revista".equals(elementName)) {

            // Created and pushed even without attributes, so an empty publication still reaches
            // publishList on its end tag.
            PublishIssue r = new PublishIssue();
            if( attributes != null && attributes.getLength() > 0){
                String titulo = attributes.getValue("titulo");
                r.setTitulo(titulo);
                String thumbSrc = attributes.getValue("capaThumb");
                r.setCapa(thumbSrc);
                String cd = attributes.getValue("cd");
                r.setCd(cd);
                String tipo = attributes.getValue("tipo");
                r.setType(tipo);
                String periodicidade = attributes.getValue("periodicidade");
                r.setPeriodicidade(periodicidade);
                String categoria = attributes.getValue("categoria");
                // categoria must be numeric, or NumberFormatException ends the parse.
                r.setCategoria(Integer.valueOf(categoria));

                r.setCliente(cliente);
                r.setEp(ep);
                r.setInstallUrl(installUrl);
                r.setPushUrl(pushUrl);
                r.setPostItUrl(postItUrl);
                // Both flags need a Cliente with allowForget and allowRegister before this point;
                // otherwise these calls throw on null.
                r.setAllowForget(allowForget.equalsIgnoreCase("true"));
                r.setAllowRegister(allowRegister.equalsIgnoreCase("true"));
                r.setForgetUrl(forgetUrl);
                r.setRegisterUrl(registerUrl);
                r.setCadastroUrl(cadastroUrl);
                r.setUrlForgetUsername(urlForgetUsername);
                r.setPermissionUrl(permissionsUrl);
                r.setContactUrl(contactUrl);
                String prefixo = attributes.getValue("prefixo");
                r.setPrefix(prefixo);

                String sobre = attributes.getValue("sobre");
                r.setSobre(sobre);
                String backgroundlandscape = attributes.getValue("background-landscape");
                r.setBackgroundlandscape(backgroundlandscape);
                String backgroundportrait = attributes.getValue("background-portrait");
                r.setBackgroundportrait(backgroundportrait);

                String lojaProdutoUrl = attributes.getValue("lojaProdutoUrl");
                r.setLojaProdutoUrl(lojaProdutoUrl);
                String categoryIssueUrl = attributes.getValue("categoryIssueUrl");
                r.setCategoryIssueUrl(categoryIssueUrl);

                // This blocks the parse until the request finishes. Each Revista with this URL
                // overwrites "menuJson", so the last one parsed wins. On failure nothing is stored
                // or posted, and the JSON kept before stays.
                if(r.getCategoryIssueUrl()!=null && r.getCategoryIssueUrl().isEmpty()==false){
                    String readJson = getCategoryIssueJson(r.getCategoryIssueUrl());
                    if(readJson!=null) {
                        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("menuJson", readJson).apply();
                        EventBus.getDefault().post(new EventMenuJson(readJson));
                    }
                }
            }
            // Set even when the Revista has no attributes, so the Edicao elements that follow are
            // attached to this object.
            this.publishAtual = r;
            objectStack.push(r);

        }else if ("Edicao".equals(elementName)) {
            if( attributes != null && attributes.getLength() > 0){
                Issue e = new Issue();
                // Each issue takes its cd from the enclosing publication; an Edicao before any
                // Revista throws here because publishAtual is null.
                e.setCd(this.publishAtual.getCd());
                String numero = attributes.getValue("numero");
                e.setNumero(numero);
                String titulo = attributes.getValue("titulo");
                e.setTitulo(titulo);
                String ed = attributes.getValue("ed");
                e.setEd(ed);
                String periodicidade = attributes.getValue("periodicidade");
                e.setPeriodicidade(periodicidade);
                String dataDescricao = attributes.getValue("dataDescricao");
                e.setDataDesc(dataDescricao);
                String metatags = attributes.getValue("metatags");
                e.setMetatags(metatags);
                String data = attributes.getValue("data");
                e.setDataText(data);
                String descricao = attributes.getValue("descricao");
                e.setDescription(descricao);
                String cp = attributes.getValue("cp");
                e.setSku(cp);
                // If any of the three numbers is missing or not numeric, all three are reset to 0,
                // including ones already parsed; for example, a valid dataEpoch with bytes missing
                // still ends with data 0. adMagSmart is set only when all three succeed.
                try {
                    String dataEpoch = attributes.getValue("dataEpoch");
                    e.setData(Long.valueOf(dataEpoch));
                    String dataUpdate = attributes.getValue("dataUpdate");
                    e.setDataUpdate(Long.valueOf(dataUpdate));
                    String bytes = attributes.getValue("bytes");
                    e.setBytes(Long.valueOf(bytes));
                    String adMagSmart = attributes.getValue("adMagSmart");
                    e.setAdMagSmart(adMagSmart);
                }catch (Exception ex){
                    e.setData(0L);
                    e.setDataUpdate(0L);
                    e.setBytes(0L);
                }
                String preview = attributes.getValue("preview");
                e.setPreview(preview);
                String categorias = attributes.getValue("categorias");
                e.setCategorias(categorias);

                // An Edicao without attributes adds no issue.
                this.publishAtual.getEditions().add(e);
            }
        }
    }

    /**
     * Lines are joined without separators, so lines "{" and "}" give "{}". Any exception is
     * printed and null is returned, since what was read so far is not the whole JSON. Bytes are
     * decoded with the platform default charset.
     */
    public String getCategoryIssueJson(String urlString){
        final StringBuilder builder = new StringBuilder();
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally{
            // Disconnecting in finally releases the connection on success and also after the early
            // null return.
            if(urlConnection!=null) {
                urlConnection.disconnect();
            }
        }
        return builder.toString();
    }

    public void endElement(String uri, String localName, String element) throws SAXException {
        // Lowered before the checks, mirroring startElement, so each end tag brings the depth back
        // to that of the parent element.
        nivel = nivel - 1;
        elementStack.pop();

        // The end tag is matched on localName, while the start tag was matched on the qualified
        // name.
        if ("Revista".equals(localName)) {
            // The object pushed when the Revista started is read back here as a Publish.
            Publish r = (Publish) objectStack.pop();
                if(bannerPublishList.size()>0){
                    System.out.println("BANNER: tam "+bannerPublishList.size());
                }
            r.setBanners(bannerPublishList);
            publishList.add(r);
            // A new list replaces the old one instead of clearing it, so the list just passed to
            // setBanners is not changed by banners of later publications.
            bannerPublishList = new ArrayList();
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        String elementValue = new String(ch, start, length).trim();

        // Whitespace between tags arrives here too and is skipped.
        if (elementValue.length() == 0) {
            return;
        }
        // The top of the element stack is the innermost open element.
        String le = this.currentElement();
        if ("Banner".equals(le)) {
           // Inside an open Banner, nivel equals that banner's depth, so the text is stored as
           // HTML on the most recently added banner of the matching list. Each call replaces the
           // stored HTML, so if the parser delivers the text in several chunks, only the last
           // chunk is kept.
           if(bannerAppList.size()>0 && nivel == 3){
                Banner banner = (Banner) bannerAppList.get(bannerAppList.size()-1);
                banner.setHtml(elementValue);
                bannerAppList.set(bannerAppList.size() - 1, banner);
            }else if(bannerPublishList.size()>0 && nivel == 5){
                Banner banner = (Banner) bannerPublishList.get(bannerPublishList.size()-1);
                banner.setHtml(elementValue);
                bannerPublishList.set(bannerPublishList.size() - 1, banner);
            }
        }
    }

    private String currentElement(){
        return (String) elementStack.peek();
    }

    /**
     * Returns the live list, in document order; it is complete only after the parse ends.
     */
    public ArrayList getPublishs(){
        return publishList;
    }

    /**
     * Returns the live list of app-level (depth 3) banners, not a copy.
     */
    public ArrayList getBanners(){
        return bannerAppList;
    }

    /**
     * Null unless a Cliente element with attributes was parsed.
     */
    public Theme getTheme(){
        return this.theme;
    }
}
