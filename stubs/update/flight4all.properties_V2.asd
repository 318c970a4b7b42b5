# Route data served by the update stand-in
# Flight4All route data: airports, nations and the routes each connector flies

# Airports
airport.LGW=London Gatwick
airport.LTN=London Luton
airport.CDG=Paris Charles de Gaulle
airport.NCE=Nice
airport.BCN=Barcelona
airport.MAD=Madrid
airport.CGN=Cologne Bonn
airport.STR=Stuttgart
airport.FCO=Rome Fiumicino
airport.MXP=Milan Malpensa
airport.CPH=Copenhagen
airport.BRU=Brussels
airport.SYD=Sydney
airport.MEL=Melbourne
airport.BNE=Brisbane
airport.OOL=Gold Coast

# Nations
nation.UK=United Kingdom
nation.FR=France
nation.ES=Spain
nation.DE=Germany
nation.IT=Italy
nation.DK=Denmark
nation.BE=Belgium
nation.AU=Australia

rel-nation-airport.UK=LGW;LTN
rel-nation-airport.FR=CDG;NCE
rel-nation-airport.ES=BCN;MAD
rel-nation-airport.DE=CGN;STR
rel-nation-airport.IT=FCO;MXP
rel-nation-airport.DK=CPH
rel-nation-airport.BE=BRU
rel-nation-airport.AU=SYD;MEL;BNE;OOL

# Links
link.easyjet.LGW=CDG;BCN;
link.easyjet.CDG=LGW;LTN;
link.easyjet.BCN=LGW;LTN;
link.easyjet.LTN=BCN;CDG;
link.germanwings.CGN=BCN;FCO;
link.germanwings.BCN=CGN;STR;
link.germanwings.STR=BCN;FCO;
link.germanwings.FCO=CGN;STR;
link.sterling.CPH=LGW;BCN;NCE;
link.sterling.LGW=CPH;
link.sterling.BCN=CPH;
link.sterling.NCE=CPH;
link.virginblue.SYD=MEL;BNE;
link.virginblue.MEL=SYD;OOL;BNE;
link.virginblue.BNE=SYD;MEL;
link.virginblue.OOL=MEL;
link.virginexpress.BRU=FCO;MAD;NCE;
link.virginexpress.FCO=BRU;
link.virginexpress.MAD=BRU;
link.virginexpress.NCE=BRU;
link.volareweb.MXP=CDG;BCN;
link.volareweb.CDG=MXP;FCO;
link.volareweb.FCO=CDG;
link.volareweb.BCN=MXP;
