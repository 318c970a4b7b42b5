/*
 * Sends one plain-text message to each recipient through an SMTP host using JavaMail. The
 * constructor stores the header fields and builds the mail session from the host. The recipient
 * list exists only after setRecipientSource has run, so that call must come before addRecipient or
 * send. send builds the body, optionally appending a text file's lines, then mails each recipient
 * in turn. It logs each outcome and prints the collected failures after the loop.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

public class EmailNotifier
{
  private String         host             ;
  private String         from             ;
  private String         subject          ;
  private String         body             ;
  private String         attachmentPath   ;
  /**
   * Null until setRecipientSource runs; addRecipient and send throw NullPointerException before
   * then.
   */
  private ArrayList      recipients       ;
  private NameProvider   recipientSource  = new NameProvider(){ public String[] getNames(){ return new String[0] ; }} ;
  private PrintStream    log              = System.out ;

  private javax.mail.Session session      = null ;

  public EmailNotifier(String host,String from, String subject, String body)
  {
    setHost(host) ;
    setFrom(from) ;
    setSubject(subject) ;
    setBody(body) ;

    Properties properties ;
    properties = new Properties() ;
    properties.put("mail.smtp.host", host) ;

    // getDefaultInstance returns a JVM-wide shared session, and its properties apply only when it
    // is first created. A later notifier with a different host may therefore still use the first
    // host.
    session = javax.mail.Session.getDefaultInstance(properties, null) ;
  }

  /**
   * Only the field changes; the session keeps the host given to the constructor.
   */
  public void setHost(String host)
  {
    this.host = host ;
  }

  public void setFrom(String from)
  {
    this.from = from ;
  }

  public void setSubject(String subject)
  {
    this.subject = subject ;
  }

  public void setBody(String body)
  {
    this.body = body ;
  }

  public void setAttachmentPath(String attachmentPath)
  {
    this.attachmentPath = attachmentPath ;
  }

  public void setLog(PrintStream log)
  {
    this.log = log ;
  }

  public void setRecipientSource(NameProvider source)
  {
    // The names are copied once, so later changes in the provider are not seen. The call also
    // discards any recipients added earlier.
    recipientSource = source ;
    String[] list ;
    list = recipientSource.getNames() ;
    recipients = new ArrayList() ;
    for (int i = 0 ; i < list.length ; i ++)
      recipients.add(list[i]) ;
  }

  public void addRecipient(String recipient)
  {
    recipients.add(recipient) ;
  }

  public void send()
  {
    Exception ex ;
    // Failures are collected so that one bad recipient does not stop delivery to the rest.
    ArrayList err ; err = new ArrayList() ;
    String x ; x = body ;
    BufferedReader reader ; reader = null ;
    try
    {
      // the file's text is appended to the message body
      if (attachmentPath != null)
      {
        reader = new BufferedReader(new FileReader(attachmentPath)) ;
        // For example, body "Hi" with file lines "a" and "b" becomes "Hi\na\nb\n". If reading
        // fails partway, the lines read so far stay in the body and sending still goes ahead.
        x = x + "\n" ;
        String line = "" ;
        while ((line = reader.readLine()) != null)
        {
          x = x + line  ;
          x = x + "\n" ;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace(log) ;
    }
    finally
    {
      // Errors while closing are ignored.
      try { if (reader != null) reader.close() ; } catch (Exception e) { }
    }

    for (int i = 0 ; i < recipients.size() ; i ++ )
    {
      String k ;
      k = (String) recipients.get(i) ;
      try
      {
        log.print("Notify to: " + k + " ... ") ;
        sendMessage(k,x) ;
        log.println("OK!") ;
      }
      catch (Exception e)
      {
        err.add(e) ;
        log.println("Failed!") ;
      }
    }
    // The header is printed only when at least one send failed.
    if (err.size() != 0)
    {
      log.println("") ;
      log.println("Exceptions occurred: ") ;
      log.println("") ;
    }
    for (int i = 0 ; i < err.size() ; i ++)
    {
      ex = (Exception) err.get(i) ;
      ex.printStackTrace(log) ;
      log.println("----------------------------------------") ;
    }
  }

  private void sendMessage(String recipient,String body)
    throws Exception
  {
    MimeMessage      message ;
    message = new MimeMessage(session) ;
    // To and From are set as raw headers; Transport.send delivers through the session built in the
    // constructor.
    message.addHeader("To",   recipient) ;
    message.addHeader("From", from     ) ;
    message.setSubject(subject) ;
    message.setText(body) ;
    Transport.send(message) ;
  }
}
