/*
 * Fills in plugin author details from localized WAT resource text looked up by key; the company
 * name and phone go to the parent constructor, then the address, email and website are set.
 */
package hec2.wat.plugin;

import hec.model.PluginAuthor;

import hec2.wat.util.WatI18n;

// Extremely light class for author info.
public class WatPluginAuthor extends PluginAuthor {

    public WatPluginAuthor(String division){
        super(WatI18n.getI18n("Wat.About.CompanyName1").getText(),"",WatI18n.getI18n("Wat.About.Phone").getText());

        // The caller's division is the only value not taken from the resource text.
        setOrganization2(division);

        String addy1=WatI18n.getI18n("Wat.About.Address1").getText();
        setAddressLine1(addy1);
        String city=WatI18n.getI18n("Wat.About.City").getText();
        setCity(city);
        String state=WatI18n.getI18n("Wat.About.State").getText();
        setState(state);
        String zip=WatI18n.getI18n("Wat.About.Zip").getText();
        setZip(zip);

        String email=WatI18n.getI18n("Wat.About.Email").getText();
        setEmail(email);

        String website=WatI18n.getI18n("Wat.About.Website").getText();
        setWebsite(website);
    }
}
