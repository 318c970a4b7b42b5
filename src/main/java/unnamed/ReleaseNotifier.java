/*
 * Command-line tool that emails a release notice. A static block reads the mail server, sender,
 * download link and version folder from a properties file. sendReleaseNotice then mails every
 * "user" entry, attaching that version's text file.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.io.File;

public class ReleaseNotifier {
	private static PropertyFile properties = null;
	
	private static String smtpServer = null;
	private static String senderAddress =  null;
	private static String downloadUrl = null;
	private static String versionDir = null;
	
	
	static {
		// A load failure is only printed, which leaves the fields null for sendReleaseNotice.
		try {
			properties = new PropertyFile("notification.properties");
			properties.load();
			smtpServer = properties.getValue("smtp.server");
			senderAddress = properties.getValue("sender");
			downloadUrl = properties.getValue("url") + "flight4all-" + Flight4All.buildVersion + ".zip";
			versionDir = properties.getValue("version.dir");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public static void sendReleaseNotice() {
		String body = "Download Flight4All " + Flight4All.buildVersion 
						+ " at: " + downloadUrl;
	
		String subject = "Flight4All " 
							+ Flight4All.buildVersion 
							+ " released!";
		
		EmailNotifier notifier = new EmailNotifier(smtpServer, senderAddress, subject, body);
		NameValuePair[] pairs = properties.findEntriesWithPrefix("user");
			
		notifier.setRecipientSource(new ValueArray(pairs));
		String attachment = versionDir + "/" + Flight4All.buildVersion + ".txt";
		
		// A missing notes file ends the process with exit code 2 before anything is sent.
		if (new File(attachment).exists())
			notifier.setAttachmentPath(attachment);
		else {
			System.out.println("ERROR: " + attachment + " not found!");
			System.exit(2);
		}
		notifier.send();
	}
	
	public static void main(String[] args) throws Exception {
		sendReleaseNotice();
	}
}
