-- The server DB (Constants.DBNAME): the tables and columns that the app's server queries name,
-- and those that the web service's .jsp pages read.
CREATE TABLE IF NOT EXISTS userdetails (
  Srno INT AUTO_INCREMENT PRIMARY KEY,
  uname VARCHAR(100), uphno VARCHAR(20), uemail VARCHAR(100), proimg VARCHAR(255),
  ImeiNo VARCHAR(20), UserType INT DEFAULT 0, OrderID INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Eventmanagement (
  id INT AUTO_INCREMENT PRIMARY KEY,
  Title VARCHAR(255), TextInfo TEXT, ImgLink VARCHAR(255) DEFAULT '', UpdateStatus INT, UpdDate DATE,
  TextType VARCHAR(50), MobileNo VARCHAR(20), groupid INT, OrderID INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS servicedept (
  srno INT PRIMARY KEY, Servicename VARCHAR(255), infourl VARCHAR(255), formurl VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS deptwiseservice (
  id INT PRIMARY KEY, deptsrno INT, Servicename VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tblContacts (
  CNTID INT PRIMARY KEY, Title VARCHAR(100), CntValue VARCHAR(255), OrderID INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tblMyRole (srno INT, Roles TEXT, OrderID INT) DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS tbl_vachannama (vid INT, vachan TEXT, OrderID INT) DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS tbl_poli_journy (jid INT, Poli_journy TEXT, OrderID INT) DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS tblprofile (Srno INT, header VARCHAR(255), pvalues TEXT, OrderID INT) DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS tbl_vachanpurti (srno INT, socialwork TEXT, OrderID INT) DEFAULT CHARSET=utf8mb4;
