/*
 * Runs a word-lookup dictionary as a MIDlet. Each starting letter has a pair of resource files:
 * one holds UTF-encoded words and the other holds XOR-masked meanings in the same order, so both
 * streams are read in lockstep. startApp reads an activation flag from a record store, shows a
 * splash screen and then a menu that dispatches to quick search, dynamic search, information
 * screens and registration. Quick search scans the letter's files for an exact match or nearby
 * words, and repeated presses step forward through the still-open streams. Dynamic search polls
 * its text field on a timer and rebuilds a list of up to five words sharing the typed prefix. Both
 * paths share the query, the current word and meaning fields and the two streams, so openDataFiles
 * must run first, setting keyIndex, before any read or encrypt call.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class Dictionary extends MIDlet{

        /**
         * Lowercased search text. It is written by the quick-search listener, the dynamic timer
         * task, list selections and showNextWord, and openDataFiles reads its first character to
         * choose which files to open.
         */
        public String query;
        /**
         * Parallel streams over the current letter's word and meaning files, or null once closed.
         * Every read takes one entry from each stream so that the nth meaning stays paired with
         * the nth word.
         */
        private DataInputStream wordStream,meaningStream;
        private Command backCommand,nextCommand, searchCommand;
        private Command okCommand, licenseCommand,activatedCommand, nextFiveCommand, helpCommand;
        /**
         * mainForm is reused by quick search, dynamic help and the register screen, so
         * quick-search code and the quick help Back command act on whichever of these was built
         * last.
         */
        private Form mainForm, dynamicForm;
        private TextField quickSearchField,dynamicSearchField,activationField;
        public Display display;
        private List menuList;
        /**
         * The order matters: onMenuSelect maps selected indexes 0 to 6 to these positions.
         */
        public String menuItems[]={"Quick Search", "Dynamic Search", "Notebook", "Instruction", "About", "Register", "Exit"};

        public String currentWord, currentMeaning;
        /**
         * The last query searched, or the word quick search last stepped to. searchNext compares
         * the new query against it to choose between a fresh lookup and stepping forward.
         */
        public String previousQuery;
        /**
         * Entries for the dynamic-search list. Only the first listCount slots are valid, and
         * updateWordList fills at most five of the six slots.
         */
        public String listWords[], listMeanings[];
        public int listCount;
        public ChoiceGroup wordChoice;

        /**
         * Polling timer for dynamic search. It is cancelled when Back is pressed on that screen
         * and whenever the screen is rebuilt.
         */
        public Timer searchTimer;
        /**
         * The field text the timer task last acted on, used so that an unchanged field does not
         * rescan the files every tick.
         */
        public String lastTimerQuery;

        // XOR key for the data files, indexed by the word's first letter
  	public final int[] xorKey={
			0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
		};
    	/**
    	 * Index into xorKey, set from the query's first letter ('a' gives 0, 'z' gives 25). It
    	 * must match the letter of the files currently open, because encrypt reads it on every
    	 * call.
    	 */
    	public static int keyIndex;
    	/**
    	 * Set from the record store at start or by a successful verifyActivation. While false,
    	 * openDataFiles refuses queries that start with 'c' through 'z'.
    	 */
    	private boolean activated;

            /**
             * Builds the shared commands once, restores the activation flag, and then shows the
             * splash screen. Any command on the splash screen leads to the main menu.
             */
            public void startApp(){
                display = Display.getDisplay(this);
                listWords = new String[6];
                listMeanings = new String[6];
                // MIDP uses these priority values to order commands on soft keys, and lower
                // numbers are placed more prominently.
                searchCommand = new Command("Search/Next", Command.ITEM, 0);
                nextCommand = new Command("Next", Command.ITEM, 0);
                nextFiveCommand = new Command("Next Five", Command.ITEM, 4);
                backCommand = new Command("Back", Command.BACK, 4);
                okCommand = new Command("OK", Command.OK, 2);
                licenseCommand = new Command("License", Command.ITEM, 3);
                helpCommand = new Command("Help", Command.ITEM, 5);

                try{
                    // Opens the store, creating it if it is missing. Only the first enumerated
                    // record is examined, and only the exact bytes "ok" mark the app as activated.
                    // Exceptions are only logged so that the app still starts.
                    RecordStore rmsDB=RecordStore.openRecordStore("regseum",true);
                    RecordEnumeration re = rmsDB.enumerateRecords(null, null, false);

                    if(re.hasNextElement()){
                        int id = re.nextRecordId();
                        byte[] b = rmsDB.getRecord(id);
                        String temp = new String(b);

                        if(temp.equals("ok")) activated = true;
                        rmsDB.closeRecordStore();
                    }
                }catch (Exception e){e.printStackTrace();}

                Displayable splash = new SplashCanvas();
                splash.addCommand(nextCommand);
                splash.setCommandListener(new CommandListener() {
                    public void commandAction(Command c,Displayable s)
                    {
                        menuScreen();
                    }
                });
                display.setCurrent(splash);
            }

            /**
             * Dispatches on the selected index of the menu list, which follows the order of
             * menuItems. Exit calls destroyApp and then notifyDestroyed so the platform ends the
             * MIDlet.
             */
            private void onMenuSelect(){
                switch(menuList.getSelectedIndex()){
                    case 0: quickSearch(); break;
                    case 1: showDynamicSearch(false); break;
                    case 2: new NotebookScreen(this); break;
                    case 3: instructionScreen();      break;
                    case 4: aboutScreen();            break;
                    case 5: showRegisterScreen();     break;
                    case 6: destroyApp(true);
                            notifyDestroyed();        break;
                }
            }
            /**
             * A new IMPLICIT list is built on every visit. Selecting an item in an implicit list
             * fires its select command, so the listener ignores which command arrived and reads
             * the selected index instead.
             */
            public void menuScreen(){
                menuList = new List("Select", Choice.IMPLICIT, menuItems, null);
                menuList.setCommandListener(new CommandListener() {
                    public void commandAction(Command c,Displayable s){
                        onMenuSelect();
                    }
                });
                display.setCurrent(menuList);
            }
            /**
             * Resets previousQuery so that the first Search/Next press always performs a full
             * lookup. The listener reads and normalises the field before every command. Back also
             * closes the streams so the next search opens the files again.
             */
            public void quickSearch(){
                previousQuery = "";
                mainForm = new Form("SEUM::Quick Search");
                quickSearchField = new TextField("Search","",50,TextField.ANY);

                mainForm.addCommand(backCommand);
                mainForm.addCommand(searchCommand);
                mainForm.addCommand(helpCommand);
                mainForm.setCommandListener(new CommandListener() {
                    public void commandAction(Command c, Displayable d){
                        query = quickSearchField.getString().toLowerCase().trim();

                        if(c==backCommand){
                            closeStreams(); menuScreen();
                        }else if(c ==searchCommand){ searchNext(); }
                        else if(c == helpCommand){
                            showQuickHelp();
                        }

                    }
                });
                mainForm.append(quickSearchField);
                display.setCurrent(mainForm);
            }
            /**
             * Removes every item after index 0, which is the text field. Deleting from the end
             * keeps the indexes of the remaining items valid. An empty query stops after this
             * clearing step.
             */
            public void searchNext(){
                if(mainForm.size()>=2)
                for(int i=mainForm.size()-1;i>0;i--) mainForm.delete(i);
                if(query.length()<=0) return;
                
                // Writes the trimmed, lowercased form back into the field.
                quickSearchField.setString(query);
                // A changed query reopens the letter's files and scans them from the start. An
                // unchanged query reads the next pair from the still-open streams. After a miss,
                // lookupWord puts a suggested word in the field, so the next press differs from
                // previousQuery and looks that word up.
                if(!query.equals(previousQuery)){
                    previousQuery = query;
                    closeStreams();
                    if(openDataFiles(mainForm)){
                        lookupWord();
                    }
                }
                else showNextWord();     
            }
            /**
             * Reads pairs until an exact match or the end of the file. On a match the streams stay
             * positioned just after that word, so showNextWord continues from there. Along the way
             * it remembers the first word that sorts after the query, and then the first longer
             * word starting with the query. For example, with query "ab" and words "aa", "abc",
             * "abd", the word "abc" is remembered first and "abd" second.
             */
            private void lookupWord(){
                currentWord = currentMeaning = "";
                boolean flagNext=false, flagPrev=false;
                String prefWordNext="", prefMeaningNext="", prefWordPrev="", prefMeaningPrev="";
                int val,totalWord=0,totalQuery;
                totalWord=totalQuery=query.length();
                try{
                    do{
                        currentWord=wordStream.readUTF();
                        currentMeaning=meaningStream.readUTF();
                        totalWord = currentWord.length();

                        // compareTo gives a negative value when the query sorts before the word.
                        // Any word that extends the query also sorts after it, so the third branch
                        // can only be reached once flagPrev is set.
                        val = query.compareTo(currentWord);
                        if(val==0){
                            // Only the exact-match meaning is trimmed before display.
                            currentMeaning=encrypt(currentMeaning).trim();
                            mainForm.append(new StringItem(query.toUpperCase() + " = ",formatMeaning(currentMeaning).toString()));
                            break;
                        }else if(val<0&&(!flagPrev)){
                            flagPrev = true;
                            prefWordPrev = currentWord;
                            currentMeaning=encrypt(currentMeaning);
                            prefMeaningPrev = currentMeaning;
                        }else if((totalQuery<totalWord)&&(!flagNext)&&currentWord.substring(0,totalQuery).equals(query)){
                            flagNext = true;
                            prefWordNext = currentWord;
                            prefMeaningNext = encrypt(currentMeaning);
                        }
                    }while(true);
                }catch(EOFException eof){
                    // Reached when no exact match exists. The field is filled with the first later
                    // word so that the next press looks it up.
                    if(flagNext){
                        quickSearchField.setString(prefWordPrev);
                        mainForm.append(new StringItem("",query.toUpperCase()+" not found. 2 Preferred Words:"));
                        mainForm.append(new StringItem(prefWordPrev.toUpperCase(),formatMeaning(prefMeaningPrev).toString()));
                        mainForm.append(new StringItem(prefWordNext.toUpperCase(),formatMeaning(prefMeaningNext).toString()));
                    }
                    else{
                        // count is 1 when a later word was found and 0 otherwise. When it is 0,
                        // prefWordPrev is still the empty string.
                        int count=0;
                        if(flagPrev) count++;
                        quickSearchField.setString(prefWordPrev);
                        mainForm.append(new StringItem("",query.toUpperCase()+" not found. "+count+" Preferred Word:"));
                        mainForm.append(new StringItem(prefWordPrev.toUpperCase(),formatMeaning(prefMeaningPrev).toString()));
                        eof.printStackTrace();
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            /**
             * Reads the next pair and makes it both the new query and previousQuery, so each
             * further press keeps stepping through the same letter file.
             */
            private void showNextWord(){
                currentWord = currentMeaning="";
                try{
                    currentWord=wordStream.readUTF();
                    currentMeaning=meaningStream.readUTF();

                    quickSearchField.setString(currentWord);
                    previousQuery = currentWord;
                }catch(EOFException eof){
                    // At the end of the letter's file, the results are cleared and only the first
                    // letter of the last word is left in the field. For example, "azure" leaves
                    // "a", and pressing again starts a fresh lookup in the 'a' files.
                    if(mainForm.size()>=2)
                    for(int i=mainForm.size()-1;i>0;i--){
                        mainForm.delete(i);
                    }
                    quickSearchField.setString(""+previousQuery.charAt(0));
                    mainForm.append(new StringItem("","No more words beginning this letter"));
                }
                catch(Exception d){}
                // Runs after both outcomes. After end of file, currentWord and currentMeaning
                // still hold the empty strings set at the start.
                currentMeaning = encrypt(currentMeaning);
                query = currentWord;
                mainForm.append(new StringItem(currentWord.toUpperCase()+" = ",formatMeaning(currentMeaning).toString()));
            }
            /**
             * Back returns to mainForm, which is still the quick search form unless another screen
             * has replaced that reference.
             */
            public void showQuickHelp(){
                Form help = new Form("Help Screen");
                help.append(new StringItem("QuickSearch:", "Enter a word and press Search/Next button.\n"));
                help.append(new StringItem("Next Word:", "Again press Search/Next button."));
                help.addCommand(backCommand);
                help.setCommandListener(new CommandListener() {
                    public void commandAction(Command c, Displayable d){
                        if(c==backCommand){
                            display.setCurrent(mainForm);
                        }
                    }
                 });
                 display.setCurrent(help);
            }
            /**
             * Builds into mainForm, which replaces the quick search form reference. Back returns
             * to dynamicForm, whose timer keeps polling meanwhile.
             */
            public void showDynamicHelp(){
                mainForm = new Form("Help Screen");
                mainForm.append(new StringItem("Dynamic Search:", "Enter a word.\n"));
                mainForm.append(new StringItem("Next5:", "Select a list word and to see next five words.\n"));
                mainForm.addCommand(backCommand);
                mainForm.setCommandListener(new CommandListener() {
                    public void commandAction(Command c, Displayable d){
                        if(c==backCommand){
                            display.setCurrent(dynamicForm);
                        }
                    }
                 });
                 display.setCurrent(mainForm);
            }
            /**
             * When flag is true, the field is pre-filled with the current query. OK and Next Five
             * do nothing until a non-empty word list exists.
             */
            public void showDynamicSearch(boolean flag){
                dynamicForm = new Form("SEUM::Dynamic Search");
                dynamicSearchField = new TextField("Search","",50,TextField.ANY);
                if(flag) dynamicSearchField.setString(query);
                dynamicForm.addCommand(okCommand);
                dynamicForm.addCommand(backCommand);
                dynamicForm.addCommand(nextFiveCommand);
                dynamicForm.addCommand(helpCommand);

                
                dynamicForm.setCommandListener(new CommandListener() {
                    public void commandAction(Command c, Displayable d){
                        if(c==backCommand){
                            // Cancelling stops the polling thread, so the task no longer reads a
                            // field that is off screen.
                            if(searchTimer!=null){
                                searchTimer.cancel();
                                System.out.println("Timer thread exit");
                            }menuScreen();
                        }
                        else if(c == helpCommand) showDynamicHelp();
                        else if(wordChoice == null || wordChoice.size() == 0) return;
                        else if(c == okCommand){
                            int id = wordChoice.getSelectedIndex();
                            showListWord(id);
                        }
                        else if(c == nextFiveCommand){
                            int id = wordChoice.getSelectedIndex();
                            query = wordChoice.getString(id);
                            dynamicSearchField.setString(query);
                        }
                    }
                });

                // A single space differs from an empty field, so the first tick is handled rather
                // than skipped.
                lastTimerQuery = " ";
                try{
                    // Runs on the timer thread every 200 ms after an initial 200 ms delay. The
                    // field text is lowercased but not trimmed. Text equal to the last handled
                    // text is skipped, and an empty field clears the items after the field.
                    TimerTask timerCall = new TimerTask(){
                        public void run(){
                            query = dynamicSearchField.getString().toLowerCase();

                            if(lastTimerQuery.equals(query)) return;
                            
                            else if(query.length()>0){
                                updateWordList();
                            }
                              else{
                                 for(int i=1;i<dynamicForm.size();i++) dynamicForm.delete(i);
                              }
                            lastTimerQuery = query;
                        }
                    };
                    // Cancels any timer from an earlier visit so that only one polling task runs.
                    if(searchTimer!=null) searchTimer.cancel();

                    searchTimer= new Timer();
                    searchTimer.schedule(timerCall,200,200);
                }catch(Exception e){e.printStackTrace();}
                dynamicForm.append(dynamicSearchField);
                display.setCurrent(dynamicForm);
            }
            /**
             * Opens the letter's files again on each call, and openDataFiles closes the old
             * streams first, so every scan starts at the beginning of the file. seekWordPrefix
             * positions the streams at the first word with the query as prefix, and the loop then
             * adds the following entries until five are held, without checking their prefix.
             */
            public void updateWordList(){
                if(!openDataFiles(dynamicForm)) return;
                
                seekWordPrefix();

                listWords[0]=currentWord;
                listMeanings[0] = encrypt(currentMeaning);
                // If seekWordPrefix reached the end of the file, currentWord holds the last word
                // read rather than a match. It is then not counted and is overwritten by the next
                // entry.
                listCount = currentWord.startsWith(query) ? 1 : 0;
                try{
                    // An exception, such as end of file, ends the loop early and leaves fewer than
                    // five entries.
                    while(listCount < 5){
                        currentWord=wordStream.readUTF();
                        currentMeaning=meaningStream.readUTF();
                            listWords[listCount] = currentWord;
                            listMeanings[listCount++]=encrypt(currentMeaning);
                    }
                }catch(Exception e){e.printStackTrace();}
                // A new group replaces the old list after the field, so each update shows only the
                // latest results.
                wordChoice = new ChoiceGroup("List of words:", Choice.EXCLUSIVE);
                for(int i=0;i<listCount;i++) wordChoice.append(listWords[i], null);
                if(dynamicForm.size()>=2)
                for(int i=1;i<dynamicForm.size();i++)
                    dynamicForm.delete(i);
                dynamicForm.append(wordChoice);
            }
            /**
             * Reads pairs until a word whose first query.length() characters equal the query,
             * skipping words shorter than the query. On end of file the exception is only logged,
             * and the fields hold the last pair read.
             */
            public void seekWordPrefix(){
                boolean isMatch = true;
                int totalQuery = query.length();
                int totalWord;
                try{
                    for(;;){
                        currentWord = wordStream.readUTF();
                        currentMeaning = meaningStream.readUTF();
                        
                        totalWord = currentWord.length();
                        if(totalWord<totalQuery)continue;

                        isMatch = true;
                        for(int q=0;q<totalQuery;q++){
                            if(query.charAt(q)!=currentWord.charAt(q)){
                                isMatch = false;
                                break;
                            }
                        }
                        if(isMatch){
                        break;
                        }
                    }//outer for end
                }catch(Exception e){e.printStackTrace();}
            }
            /**
             * The stored meaning is already decoded, so it is only formatted here. Mode 2 appends
             * without clearing the new form.
             */
            public void showListWord(int id){
                Form listWordForm = new Form("SEUM::Word's Meaning");
                query = listWords[id];
                currentMeaning=listMeanings[id];
                appendMeaning(listWordForm, 2);
                listWordForm.addCommand(backCommand);
                listWordForm.setCommandListener(new CommandListener() {
                    public void commandAction(Command c, Displayable d){
                        display.setCurrent(dynamicForm);
                    }
                });
                display.setCurrent(listWordForm);
            }
            /**
             * Static text screen. Back returns to the menu and License opens the license text.
             */
            public void instructionScreen(){
                Form instForm = new Form("SEUM::Instructions");
                instForm.append(new StringItem("Sun Encyclopedia of Unit Measurment.\n",null));
                instForm.append(new StringItem(null,"SEUM Version: 1.0"));
                instForm.append(new StringItem("This version contains 2500 entries.",null));
                instForm.append(new StringItem("Please don't pirate this software. Read the license of this application.",null));
                instForm.append(new StringItem("Quick Search:","For quick searching and to learn new words. Pressing Search/Next command will show the next word.\n"));
                instForm.append(new StringItem("Dynamic Search: ","For list of words. This is better to search word.\n"));
                instForm.append(new StringItem("Register: ","For activate the application.\n"));
                instForm.append(new StringItem("Notebook: ","See your notes and dates. Update and delete also possible.\n"));
                instForm.append(new StringItem("Abbreviation: n=noun, pron=pronoun, adj=adjective, adv=adverv, v=verb, inte=interjection and so on.",null));
                instForm.addCommand(backCommand); instForm.addCommand(licenseCommand);
                instForm.setCommandListener(new CommandListener() {
                    public void commandAction(Command c, Displayable d){
                        if(c==backCommand){
                            menuScreen();
                        }else if(c==licenseCommand){
                            licenseScreen();
                        }
                    }
                });
                display.setCurrent(instForm);

            }
            /**
             * License is added here too, but the listener handles only Back, so pressing License
             * on this screen does nothing.
             */
            public void licenseScreen(){
                Form license = new Form("SEUM::License");
                license.append(new StringItem("The Product is licensed to you on an As-Is basis, subject to the terms and conditions of this Agreement, for your personal use only.\n",null));
                license.append(new StringItem("(a) You may not modify or create any derivative works of the Product or documentation;",null));
                license.append(new StringItem("(b) You may not decompile, disassemble, reverse engineer, or otherwise attempt to derive the source code for the Product; ",null));
                license.append(new StringItem("(c) You may not redistribute, encumber, sell, rent, lease, sublicense, or otherwise transfer rights to the Product without a prior written permission of Examplesoft.",null));
                license.addCommand(backCommand); license.addCommand(licenseCommand);
                license.setCommandListener(new CommandListener() {
                    public void commandAction(Command c, Displayable d){
                        if(c==backCommand){
                            menuScreen();
                        }
                    }
                });
                display.setCurrent(license);
            }
            /**
             * Static text screen with the same Back and License handling as the instruction
             * screen.
             */
            public void aboutScreen(){
                Form about = new Form("SEUM::About Developer.");
                about.append(new StringItem("Company: ","Examplesoft.\n"));
                about.append(new StringItem("Developers:",null));
                about.append(new StringItem("Engr. John Doe.\n",null));
                about.append(new StringItem(null,"B.Sc in Computer Science & Engineering (IIUC).\n"));
                about.append(new StringItem("Dr. Jane Roe.\n",null));
                about.append(new StringItem(null,"MBBS(DMC), MD-1, MPH(USA)\n"));
                about.append(new StringItem("URL: ","www.examplesoft.example"));
                about.append(new StringItem("Email: ","info@examplesoft.example"));
                about.append(new StringItem("Dhaka, Bangladesh.",null));
                about.append(new StringItem(null,"\nLast update: 10/02/07."));

                about.addCommand(backCommand); about.addCommand(licenseCommand);
                about.setCommandListener(new CommandListener() {
                    public void commandAction(Command c, Displayable d){
                        if(c==backCommand){
                            menuScreen();
                        }else if(c==licenseCommand){
                            licenseScreen();
                        }
                    }
                });

                display.setCurrent(about);

            }

            /**
             * Requires a non-empty query, because charAt(0) would throw on an empty string. Both
             * callers check the length first. For example, "apple" gives keyIndex 0 and opens
             * "/dms/iA.dat" and "/dms/vA.dat". A false result means the form shows an explanation
             * instead of results.
             */
            private boolean openDataFiles(Form f){
                char alphabet = query.charAt(0);
                if(!activated){
                    // Without activation only words starting with 'a' or 'b' can be searched.
                    if(alphabet>='c'&&alphabet<='z'){
                        for(int i=1;i<f.size();i++) f.delete(i);
                        f.append(new StringItem("Activation code:","Please register our application. Visit our web site to learn how to buy activation code. our website: www.examplesoft.example"));
                        return false;
                    }
                }
                if(alphabet>='a'&&alphabet<='z'){
                        keyIndex = alphabet-'a';
                        try{
                            String s = query.toUpperCase();
                            // Closes the previous pair before replacing the references, so the old
                            // streams are not left open.
                            if(wordStream!=null) closeStreams();
                            wordStream =new DataInputStream(getClass().getResourceAsStream("/dms/i"+s.charAt(0)+".dat"));
                            meaningStream =new DataInputStream(getClass().getResourceAsStream("/dms/v"+s.charAt(0)+".dat"));
                            return true;
                        }catch(Exception e){return false;}
                }else{
                    // The query is lowercased, so anything other than 'a' to 'z' here is a digit,
                    // a symbol or a non-Latin letter.
                    for(int i=1;i<f.size();i++) f.delete(i);
                    f.append(new StringItem("","Invalid beginning"));// invalid first char
                }
                    return false;
            }
            /**
             * Mode 1 clears the items after the first before appending, and any other mode only
             * appends.
             */
            private void appendMeaning(Form f, int mode){
                if(mode == 1){
                    for(int i=1;i<f.size();i++) f.delete(i);
                }
                f.append(new StringItem(query.toUpperCase()+": ",formatMeaning(currentMeaning).toString()));
            }

            /**
             * Drops the first character of the decoded meaning, then replaces each "<nl>" marker
             * with a newline. For example, "x1<nl>2" becomes "1<nl>2" and then "1\n2". Empty input
             * returns early because deleteCharAt(0) would throw on an empty buffer.
             */
            private static StringBuffer formatMeaning(String meaning){
                StringBuffer sb=null;
                char currentChar;
                char forCheck0,forCheck1,forCheck2;
                if(meaning.length()==0) return new StringBuffer("");
                else sb = new StringBuffer(meaning);
                
                sb.deleteCharAt(0);
                for(int i=0;i<sb.length();i++){
                    currentChar = sb.charAt(i);
                    if(currentChar=='<'){
                        if(i+3<=sb.length()){
                            forCheck0 = sb.charAt(i+1);
                            if(forCheck0=='n'){
                                forCheck1 = sb.charAt(i+2);
                                if(forCheck1 == 'l'){
                                   forCheck2 = sb.charAt(i+3);
                                   if(forCheck2=='>'){
                                       // After the four-character marker is replaced by one
                                       // newline, the loop continues from the character after the
                                       // newline.
                                       sb.delete(i,i+4);
                                       sb.insert(i,"\n");
                                   }
                                }
                            }
                        }
                    }
                }
                return sb;
            }
            /**
             * Tests only wordStream, because both streams are always opened and nulled together.
             * Nulling them makes repeated calls harmless.
             */
            public void closeStreams(){
                if(wordStream==null) return;
                try{
                    wordStream.close();
                    meaningStream.close();

                    wordStream = null;
                    meaningStream = null;
                }catch(Exception e){e.printStackTrace();}
            }
            
        /**
         * XORs every byte with the key entry for the current letter. Applying the same XOR twice
         * restores the bytes, so this method decodes the stored meanings. Both the byte conversion
         * and the String constructor use the platform's default charset.
         */
        public String encrypt(String s){
        byte[] b=s.getBytes();
        for(int i=0;i<b.length;i++){
            b[i] = (byte)(b[i]^xorKey[keyIndex]);
        }
        return new String(b);
    }

           /**
            * No state is saved on pause or destroy. The Exit menu entry calls destroyApp itself
            * before notifyDestroyed.
            */
           public void pauseApp(){}
           public void destroyApp(boolean b){        }



                    // method for registration
            private void showRegisterScreen(){
                // Rebuilds mainForm as the register screen. If the app is already active, the
                // entry items and the Activated command are replaced by a confirmation before the
                // form is shown.
                mainForm = new Form("Register Page of SEUM");
                activatedCommand = new Command("Activated", Command.ITEM, 0);
                activationField = new TextField("Activation Key:", "", 30, TextField.ANY);

                mainForm.append(new StringItem("Enter code to activate this application.", null));
                mainForm.append(activationField);

                mainForm.addCommand(activatedCommand);
                mainForm.addCommand(backCommand);
                mainForm.addCommand(helpCommand);

                mainForm.setCommandListener(new CommandListener() {
                    public void commandAction(Command c, Displayable d ){
                        if(c == activatedCommand){
                            boolean flag;
                            // verifyActivation shows its own alert on failure, so this listener
                            // only handles success.
                            flag = verifyActivation(activationField.getString());
                            if(flag){
                                for(int i=0;i<mainForm.size();i++)
                                    mainForm.delete(i);
                                (mainForm).removeCommand(activatedCommand);
                                for(int i=0;i<mainForm.size();i++)
                                    mainForm.delete(i);
                                mainForm.append(new StringItem("Congratulation: ", "This application is now active."));
                            }
                        }else if(c == backCommand){
                            menuScreen();
                        }else if(c == helpCommand){
                            showHowToRegister();
                        }
                    }
                 });

                 // startApp has already set activated from the record store, so an active app is
                 // shown only the confirmation.
                 if(activated){
                    for(int i=0;i<mainForm.size();i++)
                        mainForm.delete(i);
                    (mainForm).removeCommand(activatedCommand);
                    for(int i=0;i<mainForm.size();i++)
                        mainForm.delete(i);
                    mainForm.append(new StringItem("Congratulation: ", "Sun Encyclopedia of Unit Measurment is now active."));
                    display.setCurrent(mainForm);
                 }else{ display.setCurrent(mainForm); }
            }

            /**
             * Splits the input at the first 'E': the text before it is the name and the text after
             * it is the code. For example, "ABCE123" gives name "ABC" and code "123". Input
             * without an 'E' becomes all name with an empty code. On a match the flag is set and
             * an "ok" record is stored for startApp to read at the next launch.
             */
            private boolean verifyActivation(String s){
                if(s == null || s.equals("")){
                    Alert a = new Alert("Error", "Please enter correct code.", null, AlertType.INFO);
                    // An alert with a FOREVER timeout stays until the user dismisses it, and the
                    // display then returns to the screen that was current before.
                    a.setTimeout(a.FOREVER);
                    display.setCurrent(a);
                    return false;
                }
                
                StringBuffer name = new StringBuffer();
                StringBuffer code = new StringBuffer();
                int i;

                for(i=0; i<s.length();i++){
                    if(s.charAt(i)=='E') break;
                    name.append(s.charAt(i));
                }
                for(int j=i+1;j<s.length();j++){
                    code.append(s.charAt(j));
                }
                CodeVerifier cv = new CodeVerifier("ACTIVATION_SECRET",name.toString());
                String expectedCode = cv.expectedCode();

                if(expectedCode.equals(code.toString())){
                    //Activated successfully
                    try{
                        // The flag is set before the write, so a failed write still leaves the app
                        // active for this session even though false is returned.
                        activated = true;
                        RecordStore rmsDB = RecordStore.openRecordStore("regseum", true);
                        String temp = "ok";
                        rmsDB.addRecord(temp.getBytes(),0,temp.length());
                    }catch(Exception e){
                        Alert a = new Alert("Runtime Error", "Write Disk Error.", null, AlertType.INFO);
                        a.setTimeout(a.FOREVER);display.setCurrent(a);
                        return false;
                    }
                   return true;
                }else{
                    Alert a = new Alert("Error", "Please enter correct code.", null, AlertType.INFO);
                    a.setTimeout(a.FOREVER);
                    display.setCurrent(a);
                    return false;
                }
            }

            /**
             * Back calls showRegisterScreen, which builds a new register form with an empty key
             * field.
             */
            private void showHowToRegister(){
                Form register = new Form("How to register");
                register.append(new StringItem("Visit our website to know how to get this product's activation key.", null));
                register.append(new StringItem("Activation Key: ", "After buying activation key from us enter it to this field.\n"));
                register.append(new StringItem("URL", "http://www.examplesoft.example"));
                register.append(new StringItem("Email", "info@examplesoft.example"));
                register.addCommand(backCommand);

                register.setCommandListener(new CommandListener() {
                    public void commandAction(Command c, Displayable d){
                        if(c == backCommand){
                            showRegisterScreen();
                        }
                    }
                });
                display.setCurrent(register);
            }
}
